final class ItemCountAction implements Action {

    private final int itemId;
    private final int slot;

    public ItemCountAction(int id, int index) {
        this.itemId = id;
        this.slot = index;
    }

    public final void perform() {
        try {
            final int amount = Integer.parseInt(MainScreen.inputDialog.textField.getText());
            if (amount <= 0) {
                return;
            }
            if (amount > 99) {
                MainScreen.showMessage(Texts.limitMessages[0]);
            } else if (ItemTable.items[slot].prices[0] <= 0) {
                Requests.getInstance().sendItemRequest((short) itemId, (byte) amount, 2);
            } else {
                Requests.getInstance().sendItemRequest((short) itemId, (byte) amount, 1);
            }
        } catch (NumberFormatException e) {
        }
    }
}
