final class UseItemAction implements Action {
	private final Item item;

	UseItemAction(Item item) {
		this.item = item;
	}

	/**
	 * Each execution uses exactly one unit of the given item.
	 */
	public final void execute() {
		FarmService.getInstance().useItem(item, 1);
	}
}
