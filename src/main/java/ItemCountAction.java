final class ItemCountAction implements Action {

    private final int itemId;
    private final int slot;

    public ItemCountAction(int id, int index) {
        this.itemId = id;
        this.slot = index;
    }

    public final void execute() {
        try {
            final int amount = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
            if (amount <= 0) {
                return;
            }
            if (amount > 99) {
                MainCanvas.showMessage(GameTexts.buyLimitTexts[0]);
            } else if (GameData.seeds[slot].prices[0] <= 0) {
                Requests.getInstance().sendItemRequest((short) itemId, (byte) amount, 2);
            } else {
                Requests.getInstance().sendItemRequest((short) itemId, (byte) amount, 1);
            }
        } catch (NumberFormatException e) {
        }
    }
}
