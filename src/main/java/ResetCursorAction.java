/**
 * Clears the grid selection, sets the undo row and column to -1, and closes the dialog.
 */
final class ResetCursorAction implements Action {

	private GridPanel panel;

	ResetCursorAction(GridPanel panel) {

		this.panel = panel;
	}

	public final void execute() {

		GridPanel.resetSelectionFor(panel);
		GridPanel view = panel;
		GridPanel.setUndoRow(panel, -1);
		GridPanel.setUndoCol(view, -1);
		MainCanvas.closeDialog();
	}

}
