/**
 * Sets the static autoHelp flag to the value fixed at construction and shows autoReplyTexts[6]
 * when on or [7] when off; the flag is shared, so the last instance executed wins.
 */
final class AutoReplyToggleAction implements Action {

    /** The auto-help switch. */
    public static boolean autoHelp = false;

    private final boolean enabled;

    public AutoReplyToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    public final void execute() {
        AutoReplyToggleAction.autoHelp = enabled;
        MainCanvas.showMessage(enabled ? GameTexts.autoReplyTexts[6] : GameTexts.autoReplyTexts[7]);
    }
}
