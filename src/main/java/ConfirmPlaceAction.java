final class ConfirmPlaceAction
        implements Action {
    private PlaceMenu placeMenu;
    private final int col;
    private final String id;

    ConfirmPlaceAction(PlaceMenu owner, int col, String id) {
        this.placeMenu = owner;
        this.col = col;
        this.id = id;
    }

    public final void execute() {
        // The cursor column and row go into the undo fields before the placement is confirmed.
        EditorScreen.setUndoCol(this.placeMenu.screen, EditorScreen.getCursorX(this.placeMenu.screen));
        EditorScreen.setUndoRow(this.placeMenu.screen, EditorScreen.getCursorY(this.placeMenu.screen));
        EditorScreen.confirmPlace(this.placeMenu.screen, this.col, this.id);
    }
}
