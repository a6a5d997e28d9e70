/**
 * Shows a no-connection notice and hides loading when offline, or shows loading when connected,
 * then always posts the stored text as request type 4.
 */
final class ConnectAction implements Action {
    private final String text;

    ConnectAction(String text) {
        this.text = text;
    }

    public final void execute() {
        if (!NetClient.getInstance().connected) {
            MainCanvas.showNotice(GameTexts.noConnectionMessage);
            MainCanvas.hideLoading();
        } else MainCanvas.showLoading();


        Requests.getInstance().post((byte) 4, text);

    }
}
