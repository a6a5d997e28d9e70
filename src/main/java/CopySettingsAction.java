final class CopySettingsAction implements Action {
    public final void execute() {
        try {
            // Copies the look (parts) of the character the player points at; with none pointed at,
            // or not a player, the error message is shown.
            GameMidlet.player.parts = ((Player) World.selected).parts;
        } catch (Exception ex) {
            MainCanvas.showMessage(GameTexts.copyErrors[0]);
        }
    }
}
