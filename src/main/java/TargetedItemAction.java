final class TargetedItemAction implements Action {

    private final ItemType target;

    public TargetedItemAction(ItemType target) {
        this.target = target;
    }

    public final void execute() {
        try {
            final int amount = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
            if (amount <= 0) {
                return;
            }
            if (amount > 99) {
                MainCanvas.showMessage(GameTexts.buyLimitTexts[0]);
            } else if (target.cost <= 0) {
                Requests.getInstance().sendItemRequest(target.id, (byte) amount, 2);
            } else {
                Requests.getInstance().sendItemRequest(target.id, (byte) amount, 1);
            }
        } catch (NumberFormatException e) {
        }
    }
}
