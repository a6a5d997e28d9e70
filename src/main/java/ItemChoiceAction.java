/**
 * One entry of the item option list the server sends (HandlerSwitcher.showItemList): sends the
 * chosen index back with the item id and type.
 */
final class ItemChoiceAction implements Action {

    private final int index;
    private final int itemId;
    private final byte type;

    ItemChoiceAction(int index, int itemId, byte type) {
        this.index = index;
        this.itemId = itemId;
        this.type = type;
    }

    public final void execute() {
        MainCanvas.closeMenu();
        Requests.getInstance().sendItemChoice(this.itemId, this.type, this.index);
    }
}
