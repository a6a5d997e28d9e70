final class ConfirmPlacementAction implements Action {

    private EditBoard board;
    private final PlaceableItem piece;

    ConfirmPlacementAction(EditBoard bv, PlaceableItem data) {
        this.board = bv;
        this.piece = data;
    }

    /**
     * Acts only when canPlaceFor returns false. It sends the pending placement at the cursor with
     * the piece's color, clears move and edit selection, stamps the footprint, and returns to play
     * state in edit mode.
     */
    public final void execute() {
        if (!EditBoard.canPlaceFor(board, GameData.getItem((int) piece.imageId))) {
            ServerApi.getInstance().sendRectAction(
                    EditBoard.getPendingPlacement(board).category, EditBoard.getPendingPlacement(board).itemId, EditBoard.getPendingPlacement(board).variant, EditBoard.getCursorX(board), EditBoard.getCursorY(board), piece.colorIndex);
            EditBoard.moving = false;
            board.selectedObject = -1;
            EditBoard.setSelectedItem(board, -1);
            EditBoard.editing = false;
            board.stampFootprint(piece);
            // The count goes up only when the footprint is clear after stamping.
            if (EditBoard.isFootprintClear(piece)) {
                piece.placedCount++;
            }
            GameMap.changeState(GameMap.playState);
            EditBoard.enterEditModeFor(board);
        }
    }
}
