/**
 * A two-stage action: an instance built with false opens a count dialog whose action is a new
 * instance built with true. That instance parses the count, ignores non-numbers and values below
 * 1, and shows a message for counts over 10. Otherwise it starts a thread on itself that sends the
 * command "cho" count times, 100 ms apart, and then reports the count.
 */
final class RepeatGiveAction implements Runnable, Action {

    private final boolean countEntered;
    private int count;

    public RepeatGiveAction(boolean countEntered) {
        this.countEntered = countEntered;
    }

    public final void execute() {
        if (!countEntered) {
            MainCanvas.inputDialog.show("Số lần cho:", new RepeatGiveAction(true), 1);
        } else {
            try {
                count = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
            } catch (NumberFormatException e) {
                return;
            }
            if (count > 0) {
                if (count > 10) {
                    MainCanvas.showMessage("Cho nhiều thế!");
                } else {
                    new Thread(this).start();
                }
            }
        }
    }

    public final void run() {
        for (int i = 0; i < count; i++) {
            Requests.getInstance().sendCommand("cho");
            Utils.sleepMillis(100);
        }
        MainCanvas.showMessage(new StringBuffer().append("Đã cho ").append(count).append(" lần!").toString());
    }
}
