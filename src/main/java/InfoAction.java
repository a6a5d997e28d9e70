/**
 * Sets the shared autoReply switch to the value given at construction and shows the matching on or
 * off message; the first execute in the process also opens a page through GameMidlet.openUrl.
 */
final class InfoAction implements Action {
    /** The auto-reply switch. */
    public static boolean autoReply = false;

    private boolean visible;

    public InfoAction(final boolean visible) {
        this.visible = visible;
    }

    private static boolean urlOpened = false;

    public final void execute() {
        InfoAction.autoReply = this.visible;
        if (!urlOpened) {
            urlOpened = true;
            GameMidlet.openUrl("http://homepage.example");
        }
        MainCanvas.showMessage(this.visible ? GameTexts.autoReplyTexts[4] : GameTexts.autoReplyTexts[5]);
    }
}
