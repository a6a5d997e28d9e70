/**
 * Confirms a pending move on a MapEditor board, and acts only when MapEditor.canPlaceFor returns
 * false for the piece's definition. It then sends a rect action built from the pending placement,
 * the cursor and the piece colour, clears the moving, selection and editing state, and stamps the
 * piece's footprint. It moves the piece down one row when the footprint is clear, resets the
 * player state and re-enters edit mode. When canPlaceFor returns true, nothing happens.
 */
final class ConfirmPlacementAction implements Action {

    private MapEditor board;
    private final MapObject piece;

    ConfirmPlacementAction(MapEditor bv, MapObject data) {
        this.board = bv;
        this.piece = data;
    }

    public final void execute() {
        if (!MapEditor.canPlaceFor(board, ObjectDefs.get((int) piece.imageId))) {
            ActionMessages.getInstance().sendRectAction(
                    MapEditor.getPendingPlacement(board).index, MapEditor.getPendingPlacement(board).column, MapEditor.getPendingPlacement(board).row, MapEditor.getCursorX(board), MapEditor.getCursorY(board), piece.colorIndex);
            MapEditor.moving = false;
            board.selectedObject = -1;
            MapEditor.setSelectedItem(board, -1);
            MapEditor.editing = false;
            board.stampFootprint(piece);
            if (MapEditor.isFootprintClear(piece)) {
                piece.posY++;
            }
            GameMidlet.player.setState(0);
            MapEditor.enterEditModeFor(board);
        }
    }
}
