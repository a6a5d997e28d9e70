final class TimeSelectAction implements Action {

    public static int timeValue = 270;
    private final short slot;

    public TimeSelectAction(short slot) {
        this.slot = slot;
    }

    public final void execute() {
        try {
            final int result = Integer.parseInt(
                    MainCanvas.inputDialog.textField.getText());
            if (result >= 0) {
                timeValue = result + 90;
                MainCanvas.closeDialog();
                InfoPanel.getInstance().refresh();
                LuckyWheelScreen.getInstance().open(
                        MainCanvas.currentScreen, slot);
            }
        } catch (NumberFormatException e) {
        }
    }
}
