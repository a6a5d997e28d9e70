/**
 * Buys an animal of the farm shop with coins (currency 1) or gems (2): request 71; the price is
 * shown by the dialog only.
 */
final class BuyAnimalAction implements Action {
    private final ItemInfo type;
    private final int currency;

    BuyAnimalAction(ItemInfo type, int currency) {
        this.type = type;
        this.currency = currency;
    }

    public final void execute() {
        Requests.getInstance().sendFarmItemRequest(this.type, this.currency);
        InfoPanel.actionPending = false;
    }
}
