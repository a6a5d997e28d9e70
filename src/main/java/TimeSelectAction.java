final class TimeSelectAction implements Action {

    public static int timeValue = 270;
    private final short slot;

    public TimeSelectAction(short slot) {
        this.slot = slot;
    }

    public final void perform() {
        try {
            final int result = Integer.parseInt(
                    MainScreen.inputDialog.textField.getText());
            if (result >= 0) {
                timeValue = result + 90;
                InfoPanel.getInstance().reset();
                TimeSetter.getInstance().apply(
                        MainScreen.activeTarget, slot);
            }
        } catch (NumberFormatException e) {
        }
    }
}
