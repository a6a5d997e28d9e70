/**
 * Buys an item with coins (currency 1) through the item request, then clears
 * InfoPanel.actionPending.
 */
final class BuyWithCoinsAction implements Action {
	private final int itemId;
	private final int quantity;

	BuyWithCoinsAction(int itemId, int quantity, int coinPrice) {
		this.itemId = itemId;
		this.quantity = quantity;
	}

	@Override
	public final void execute() {
		// The id is cut to a short and the quantity to a byte, so larger values wrap.
		Requests.getInstance().sendItemRequest((short) this.itemId, (byte) this.quantity, 1);
		InfoPanel.actionPending = false;
	}
}
