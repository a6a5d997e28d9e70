final class AutoReplyToggleAction implements Action {

    private final boolean enabled;

    public AutoReplyToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the flag and shows message 6 when enabled, 7 when disabled.
     */
    public final void execute() {
        AutoReply.enabled = enabled;
        MainCanvas.showMessage(enabled ? GameTexts.autoReplyTexts[6] : GameTexts.autoReplyTexts[7]);
    }
}
