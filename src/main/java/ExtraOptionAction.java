/**
 * Main menu entry. Smart care ("Chăm sóc smart"): tends every plot and animal in the background;
 * without an open farm (no plots) the player is told so.
 */
final class ExtraOptionAction implements Action {
    public final void execute() {
        if (LandScreen.plots == null) {
            MainCanvas.showMessage(GameTexts.landNotFoundMessage);
            return;
        }
        new FarmCareTask().execute();
    }
}
