/**
 * OK of the farm's sell prompt: sells the typed amount of the item (answer 63).
 */
final class SellPromptAction implements Action {
    private final int itemId;

    SellPromptAction(int itemId) {
        this.itemId = itemId;
    }

    public final void execute() {
        try {
            int amount = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
            if (amount > 0) {
                Requests.getInstance().requestSell(this.itemId, amount);
            }
        } catch (NumberFormatException e) {
        }
    }
}
