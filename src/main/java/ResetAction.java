/**
 * Action that sets the request state to 0 and then closes the open dialog.
 */
final class ResetAction implements Action {
	public final void execute() {
		Requests.getInstance().setState(0);
		MainCanvas.closeDialog();
	}
}
