/**
 * Receives the text typed in the selection panel (ChatInputScreen) when the player sends it.
 */
public interface TextListener {

    void onText(String text);
}
