/**
 * Action that asks Requests to use the stored item id with -1 as the second argument, then closes
 * the popup.
 */
final class UseItemAndCloseAction implements Action {
    private final short itemId;

    UseItemAndCloseAction(short itemId) {
        this.itemId = itemId;
    }

    public final void execute() {
        Requests.getInstance().useItem(this.itemId, -1);
        MainCanvas.closePopup();
    }
}
