/**
 * Clears the editor's selection, sets both undo coordinates to -1, then closes the dialog.
 */
final class ResetCursorAction implements Action {

	private MapEditor panel;

	ResetCursorAction(MapEditor panel) {

		this.panel = panel;
	}

	public final void execute() {

		MapEditor.resetSelectionFor(panel);
		MapEditor.setUndoRow(panel, -1);
		MapEditor.setUndoCol(panel, -1);
		MainCanvas.closeDialog();
	}

}
