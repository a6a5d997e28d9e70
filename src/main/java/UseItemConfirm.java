/**
 * Accepted confirmation of UseItemCheckAction: asks the server to use the item in the given
 * slot, with the mode the prompt was chosen for.
 */
final class UseItemConfirm implements Action {
	private final int mode;
	private final int slot;
	private final ItemDef item;

	UseItemConfirm(int mode, int slot, ItemDef item) {
		this.mode = mode;
		this.slot = slot;
		this.item = item;
	}

	public final void execute() {
		Requests.getInstance().useItemInSlot(this.item.id, this.mode, this.slot);
	}
}
