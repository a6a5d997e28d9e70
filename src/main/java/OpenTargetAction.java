final class OpenTargetAction implements Action {

    private final TargetItem target;

    public OpenTargetAction(TargetItem target) {
        this.target = target;
    }

    public final void perform() {
        MainScreen.inputDialog.open(
                Res.amountPrompt, new TargetedItemAction(this.target), 1);
    }
}
