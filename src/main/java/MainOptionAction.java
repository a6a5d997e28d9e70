/**
 * Main menu entry. Crop care on the farm ("Chăm sóc cây trồng"): the crop-care menu. Without an
 * open farm (no plots: the world map) there is nothing to tend, and the farm's icons are not
 * loaded: the player is told so.
 */
final class MainOptionAction implements Action {
    public final void execute() {
        if (LandScreen.plots == null) {
            MainCanvas.showMessage(GameTexts.landNotFoundMessage);
            return;
        }
        new FarmMenuAction().execute();
    }
}
