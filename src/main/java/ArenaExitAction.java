/**
 * OK on the "battle over" notice of the arena: asks to leave it; the server answers with the
 * "get handler" switch back to the world.
 */
final class ArenaExitAction implements Action {

	public final void execute() {
		MainCanvas.showLoading();
		Requests.getInstance().changeZone(9, -1);
	}
}
