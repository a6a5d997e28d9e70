final class OpenRepeatAction implements Action {

    private final ItemInfo item;

    public OpenRepeatAction(ItemInfo item) {
        this.item = item;
    }

    public final void execute() {
        MainCanvas.inputDialog.show(
                GameTexts.amountPrompt, new RepeatItemAction(this.item), 1);
    }
}
