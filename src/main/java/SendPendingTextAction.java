/**
 * Sends whatever text GameData.pendingText holds at the moment of execution.
 */
final class SendPendingTextAction implements Action {
	public final void execute() {
		Requests.getInstance().sendText(GameData.pendingText);
	}
}
