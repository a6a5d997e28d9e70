final class BuyWithCoinsAction implements Action {
	private final int itemId;
	private final int quantity;

	/**
	 * The third argument is not stored.
	 */
	BuyWithCoinsAction(int var1, int var2, int var3) {
		this.itemId = var1;
		this.quantity = var2;
	}

	@Override
	public final void execute() {
		// The quantity is cast to byte, so only its low 8 bits are sent.
		Requests.getInstance().sendItemRequest((short) this.itemId, (byte) this.quantity, 1);
		InfoPanel.actionPending = false;
	}
}
