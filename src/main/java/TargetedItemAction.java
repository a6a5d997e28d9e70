final class TargetedItemAction implements Action {

    private final TargetItem target;

    public TargetedItemAction(TargetItem target) {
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
            } else if (target.offsetX <= 0) {
                Requests.getInstance().sendItemRequest(target.sourceX, (byte) amount, 2);
            } else {
                Requests.getInstance().sendItemRequest(target.sourceX, (byte) amount, 1);
            }
        } catch (NumberFormatException e) {
        }
    }
}
