/**
 * The select command of a server list that is not the friend list: sends the list's action for
 * the selected row, with no menu data (-1).
 */
final class SelectRowAction implements Action {

	private final PlayerListScreen owner;
	private final int actionId;
	private final byte level;

	SelectRowAction(PlayerListScreen owner, int actionId, byte level) {
		this.owner = owner;
		this.actionId = actionId;
		this.level = level;
	}

	public final void execute() {
		MainCanvas.showLoading();
		ActionMessages.getInstance().sendAction(this.actionId, this.level, this.owner.selectedIndex, (byte) -1);
	}
}
