final class DisconnectCallback implements Callback {

	public final void run() {
		// Disconnecting before the switch means state 9 starts with no connection.
		Game.disconnect();

		StateManager.getInstance().setState(9);
	}
}
