/**
 * Receives the server's answer to a dialog request: a result code and the message to show.
 */
public interface ResultListener {

    void onDialogResult(short result, String message);
}
