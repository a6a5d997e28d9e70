/**
 * Passes its stored message to GameMidlet.handleMessage when executed.
 */
final class MessageAction implements Action {

	private final String message;

	public MessageAction(String message) {
		this.message = message;
	}

	public final void execute() {
		GameMidlet.handleMessage(this.message);
	}
}
