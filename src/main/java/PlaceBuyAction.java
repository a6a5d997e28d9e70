/**
 * Buys the chosen home object with xu (currency 1) or luong (2) and puts it on the cursor cell
 * (-71 with old position 0, 0); the home is sent again with the object in it.
 */
final class PlaceBuyAction implements Action {

    private final MapEditor editor;
    private final ObjectDef def;
    private final int currency;

    PlaceBuyAction(MapEditor editor, ObjectDef def, int currency) {
        this.editor = editor;
        this.def = def;
        this.currency = currency;
    }

    public final void execute() {
        MainCanvas.closeMenu();
        Requests.getInstance().sendItemRequest((short) this.def.id, (byte) 1, this.currency);
        ActionMessages.getInstance().sendRectAction(this.def.id, 0, 0, MapEditor.getCursorX(this.editor), MapEditor.getCursorY(this.editor), 0);
        MapEditor.resetSelectionFor(this.editor);
        MainCanvas.showLoading();
    }
}
