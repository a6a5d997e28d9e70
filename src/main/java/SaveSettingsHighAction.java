/**
 * Saves settings with the value 100, then runs the action it wraps.
 */
final class SaveSettingsHighAction
        implements Action {
    private final Action next;

    SaveSettingsHighAction(Action handler) {
        this.next = handler;
    }

    public final void execute() {
        SettingsScreen.getInstance().saveSettings(100);
        this.next.execute();
    }
}
