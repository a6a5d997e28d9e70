final class CopySettingsAction implements Action {
    public final void execute() {
        try {
            // Assigns the current settings values to the saved settings and shows an error message
            // on any exception.
            GameMidlet.savedSettings.values = MainCanvas.settings.values;
        } catch (Exception ex) {
            MainCanvas.showMessage(GameTexts.copyErrors[0]);
        }
    }
}
