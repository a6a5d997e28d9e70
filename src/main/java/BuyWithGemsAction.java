/**
 * Buys an item from the farm shop with gems (currency 2); the price is shown by the dialog only.
 */
final class BuyWithGemsAction implements Action {
    private final int itemId;
    private final int quantity;

    BuyWithGemsAction(int itemId, int quantity, int price) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public final void execute() {
        Requests.getInstance().sendItemRequest((short) this.itemId, (byte) this.quantity, 2);
        InfoPanel.actionPending = false;
    }
}
