/**
 * Saves settings with the value 50, then runs the action it wraps.
 */
final class SaveSettingsMediumAction
        implements Action {
    private final Action next;

    SaveSettingsMediumAction(Action handler) {
        this.next = handler;
    }

    public final void execute() {
        SettingsScreen.getInstance().saveSettings(50);
        this.next.execute();
    }
}
