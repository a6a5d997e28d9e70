/**
 * Saves settings with the value 20, then runs the wrapped action.
 */
final class SaveSettingsLowAction
        implements Action {
    private final Action next;

    SaveSettingsLowAction(Action next) {
        this.next = next;
    }

    public final void execute() {
        SettingsScreen.getInstance().saveSettings(20);
        this.next.execute();
    }
}
