final class InfoAction implements MenuAction {
    private boolean visible;

    public InfoAction(final boolean visible) {
        this.visible = visible;
    }

    private static boolean urlOpened = false;

    public final void execute() {
        this.visible = this.visible;
        // The page opens only on the first execute in a run. The message after it depends on
        // visible.
        if (!urlOpened) {
            urlOpened = true;
            UiHelper.openUrl("http://homepage.example");
        }
        UiHelper.showMessage(this.visible ? Texts.autoReplyTexts[4] : Texts.autoReplyTexts[5]);
    }
}
