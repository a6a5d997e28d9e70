/**
 * Opens the category menu of the map editor it was built with.
 */
final class OpenCategoryAction
        implements Action {
    private MapEditor screen;

    OpenCategoryAction(MapEditor menu) {
        this.screen = menu;
    }

    public final void execute() {
        MapEditor.openCategoryMenu(this.screen);
    }
}
