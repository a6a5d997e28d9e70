final class InventoryItemAction implements Action {
	private final Item item;

	InventoryItemAction(Item item) {
		this.item = item;
	}

	/**
	 * Each execution uses exactly one unit of the given item.
	 */
	public final void execute() {
		FarmService.getInstance().useItem(item, 1);
	}
}
