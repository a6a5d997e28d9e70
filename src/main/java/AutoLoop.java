final class AutoLoop implements Runnable, Action {

    public static boolean running = false;
    private final boolean enable;

    public AutoLoop(boolean enable) {
        this.enable = enable;
    }

    public final void execute() {
        if (!enable) {
            running = false;
            MainCanvas.showMessage(GameTexts.autoChatTexts[1][2]);
        } else if (!running) {
            new Thread(this).start();
            MainCanvas.showMessage(GameTexts.autoChatTexts[1][1]);
        }
    }

    public final void run() {
        for (running = true; running; Utils.sleepMillis(5000)) {
            FarmManager.autoStep();
        }
    }
}
