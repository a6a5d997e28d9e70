final class OpenTargetAction implements Action {

    private final TargetItem target;

    public OpenTargetAction(TargetItem target) {
        this.target = target;
    }

    public final void execute() {
        MainCanvas.inputDialog.open(
                GameTexts.amountPrompt, new TargetedItemAction(this.target), 1);
    }
}
