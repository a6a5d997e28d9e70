/**
 * A table screen that opens when the player has joined a table of its game.
 */
public interface RoomListener {

    void onStart();
}
