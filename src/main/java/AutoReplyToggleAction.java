final class AutoReplyToggleAction implements Action {

    private final boolean enabled;

    public AutoReplyToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the flag and shows message 6 when enabled, 7 when disabled.
     */
    public final void perform() {
        AutoReply.enabled = enabled;
        GameScreen.showMessage(enabled ? Strings.autoReplyTexts[6] : Strings.autoReplyTexts[7]);
    }
}
