/**
 * Goods entry of the shop: asks for the amount, then buys it (ItemCountAction).
 */
final class SelectGoodsAction implements Action {

    private final int itemId;
    private final int slot;

    public SelectGoodsAction(int id, int index) {
        this.itemId = id;
        this.slot = index;
    }

    public final void execute() {
        MainCanvas.inputDialog.show(
                GameTexts.amountPrompt, new ItemCountAction(this.itemId, this.slot), 1);
    }
}
