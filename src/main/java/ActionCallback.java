// Performs the stored action unless the delay is zero while a connection is active,
// then hides the item panel.
final class ActionCallback implements Action {
	private int delay;
	private short actionId;

	public ActionCallback(GameActions b, int delay_, short actionId_)	{

		delay = delay_;
		actionId = actionId_;
	}

	public final void execute() {
		if ((delay != 0) || (NetClient.peerId == -1)) {
			GameActions.perform(actionId);
		}
		// The panel is hidden whether or not the action ran.
		InfoPanel.getInstance().onShow();
	}
}
