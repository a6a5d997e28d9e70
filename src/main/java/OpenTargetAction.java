final class OpenTargetAction implements Action {

    private final ItemType target;

    public OpenTargetAction(ItemType target) {
        this.target = target;
    }

    public final void execute() {
        MainCanvas.inputDialog.show(
                GameTexts.amountPrompt, new TargetedItemAction(this.target), 1);
    }
}
