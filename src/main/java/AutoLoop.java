final class AutoLoop implements Runnable, Action {

    public static boolean running = false;
    private final boolean enable;

    public AutoLoop(boolean enable) {
        this.enable = enable;
    }

    public final void perform() {
        if (!enable) {
            running = false;
            MainScreen.showMessage(Texts.dialogTexts[1][2]);
        } else if (!running) {
            new Thread(this).start();
            MainScreen.showMessage(Texts.dialogTexts[1][1]);
        }
    }

    public final void run() {
        for (running = true; running; Utils.sleepMillis(5000)) {
            FarmManager.autoStep();
        }
    }
}
