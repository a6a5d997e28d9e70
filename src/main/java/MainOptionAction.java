/**
 * Main menu entry. Crop care on the farm ("Chăm sóc cây trồng"): the crop-care menu.
 */
final class MainOptionAction implements Action {
    public final void execute() {
        new FarmMenuAction().execute();
    }
}
