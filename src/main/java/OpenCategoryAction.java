final class OpenCategoryAction
        implements Action {
    private EditorScreen screen;

    OpenCategoryAction(EditorScreen menu) {
        this.screen = menu;
    }

    /**
     * Opens the category menu of the screen given at construction.
     */
    public final void execute() {
        EditorScreen.openCategoryMenu(this.screen);
    }
}
