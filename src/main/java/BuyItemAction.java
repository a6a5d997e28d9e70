/**
 * Action that sends a buy request for its fixed item id and quantity, reading the owner panel's
 * selected index only at execution time.
 */
final class BuyItemAction implements Action {

    private InfoPanel owner;
    private final int itemId;
    private final byte quantity;

    BuyItemAction( InfoPanel owner, int itemId, byte quantity ) {
        this.owner = owner;
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public final void execute() {
        Requests.getInstance().buyItem( itemId, quantity, owner.selectedIndex, ( byte ) -1 );
    }
}
