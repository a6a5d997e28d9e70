/**
 * Confirms a placement in the map editor. It records the editor's current cursor column and row as
 * the undo position, then calls confirmPlace with the stored column and id.
 */
final class ConfirmPlaceAction
        implements Action {
    private SelectTarget placeMenu;
    private final int col;
    private final String id;

    ConfirmPlaceAction(SelectTarget owner, int col, String id) {
        this.placeMenu = owner;
        this.col = col;
        this.id = id;
    }

    public final void execute() {
        MapEditor.setUndoCol(this.placeMenu.screen, MapEditor.getCursorX(this.placeMenu.screen));
        MapEditor.setUndoRow(this.placeMenu.screen, MapEditor.getCursorY(this.placeMenu.screen));
        MapEditor.confirmPlace(this.placeMenu.screen, this.col, this.id);
    }
}
