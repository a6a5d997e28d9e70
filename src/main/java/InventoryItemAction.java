/**
 * Asks the server to use one unit of the wrapped item by its id.
 */
final class InventoryItemAction implements Action {
	private final ItemDef item;

	InventoryItemAction(ItemDef item) {
		this.item = item;
	}

	public final void execute() {
		Requests.getInstance().useItem(item.id, 1);
	}
}
