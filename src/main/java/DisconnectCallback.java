/**
 * Disconnects through MainCanvas first, then sets the state manager to state 9.
 */
final class DisconnectCallback implements Action {

	public final void execute() {
		MainCanvas.disconnect();

		StateManager.getInstance().setState(9);
	}
}
