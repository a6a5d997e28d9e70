final class RepeatItemAction implements Runnable, Action {

    private final ItemInfo repeatCount;
    private int count;

    public RepeatItemAction(ItemInfo item) {
        this.repeatCount = item;
    }

    public final void execute() {
        try {
            count = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
        } catch (final NumberFormatException e) {
            count = 0;
        }

        if (count > 0) {
            if (count > 20) {
                MainCanvas.showMessage(GameTexts.buyLimitTexts[1]);
            } else {
                new Thread(this).start();
            }
        }
    }

    public final void run() {
        for (int i = 0; i < count; i++) {
            if (repeatCount.range[0] > 0) {
                Requests.getInstance().sendFarmItemRequest(this.repeatCount, 1);
            } else {
                Requests.getInstance().sendFarmItemRequest(this.repeatCount, 2);
            }
            Utils.sleepMillis(50);
        }
    }
}
