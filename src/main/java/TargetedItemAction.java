final class TargetedItemAction implements Action {

    private final TargetItem target;

    public TargetedItemAction(TargetItem target) {
        this.target = target;
    }

    public final void perform() {
        try {
            final int amount = Integer.parseInt(MainScreen.inputDialog.textField.getText());
            if (amount <= 0) {
                return;
            }
            if (amount > 99) {
                MainScreen.showMessage(Texts.limitMessages[0]);
            } else if (target.offsetX <= 0) {
                Requests.getInstance().sendItemRequest(target.sourceX, (byte) amount, 2);
            } else {
                Requests.getInstance().sendItemRequest(target.sourceX, (byte) amount, 1);
            }
        } catch (NumberFormatException e) {
        }
    }
}
