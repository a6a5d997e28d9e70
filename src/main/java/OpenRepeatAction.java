final class OpenRepeatAction implements Action {

    private final FarmItem item;

    public OpenRepeatAction(FarmItem item) {
        this.item = item;
    }

    public final void execute() {
        MainCanvas.inputDialog.open(
                GameTexts.amountPrompt, new RepeatItemAction(this.item), 1);
    }
}
