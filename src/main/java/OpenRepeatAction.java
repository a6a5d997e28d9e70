final class OpenRepeatAction implements Action {

    private final FarmItem item;

    public OpenRepeatAction(FarmItem item) {
        this.item = item;
    }

    public final void perform() {
        MainScreen.inputDialog.open(
                Res.amountPrompt, new RepeatItemAction(this.item), 1);
    }
}
