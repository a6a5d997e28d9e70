/**
 * Closes the menu, then sends Requests.pendingRequest as a string message.
 */
final class SendRequestAction implements Action {

	public final void execute() {

		MainCanvas.closeMenu();
		GameMessages.getInstance().sendString(Requests.pendingRequest);
	}

}
