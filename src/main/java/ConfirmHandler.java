/**
 * Yes on the question the grid asks for the map's guide (the player with id -100): the guide's
 * entry is sent for the local player.
 */
final class ConfirmHandler implements Action {
    public final void execute() {
        Requests.getInstance().sendEntry(-100, GameMidlet.player.id);
    }
}
