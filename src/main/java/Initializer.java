/**
 * The one-time start-up job (GameMenus.initOnce): loads the title image on its own thread while
 * the splash counts, and clears Boot.loading when it is done.
 */
public final class Initializer implements Runnable {

    public final void signalDone() {
        Boot.loading = true;
        new Thread(this).start();
    }

    public final void run() {
        Intro.getInstance().load();
        Boot.loading = false;
    }
}
