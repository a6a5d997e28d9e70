/*
 * Keeps a login alive by watching how long it has been since the last recorded activity and
 * forcing a fresh login when that gap grows too long. start() fills the login screen's fields with
 * the stored credentials, shows the main canvas and launches run() on its own thread. run() checks
 * once a second. From 30 seconds on it shows a countdown, and past 40 seconds it logs out and
 * waits for scene -1, where it hands control to AutoPlay. The static running flag keeps a second
 * loop from starting and is cleared only on that hand-off.
 */
import javax.microedition.lcdui.Display;

final class AutoRelogin implements Runnable {
	public static boolean running = false;

	private final String userName;
	private final String password;
	/**
	 * Shared by all instances and written only after a failed 20-second wait, so each retry
	 * restarts the 30-second grace period.
	 */
	private static long lastActivityTime = 0L;

	public AutoRelogin(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public final void start() {
		if (running) return;

		LoginScreen.getInstance().usernameField.setText(userName);
		LoginScreen.getInstance().passwordField.setText(password);
		Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.canvas);
		new Thread(this).start();
	}

	public final void run() {
		running = true;

		while (running) {
			Utils.sleepMillis(1000);

			long elapsed = System.currentTimeMillis() - lastActivityTime;

			if (elapsed >= 30000L) {
				// After 40 seconds log out and wait up to 20 seconds for the login scene
				if (elapsed > 40000L) {
					LoginScreen.getInstance().logout();
					MainCanvas.setStatus(GameTexts.smartAutoTexts[2]);

					long retryStart = System.currentTimeMillis();

					// Polls every 100 ms. If scene -1 never appears within 20 seconds, the outer
					// loop continues and a later pass can log out again.
					while (true) {
						Utils.sleepMillis(100);

						if (World.currentScene == -1) {
							running = false;
							Utils.sleepMillis(1000);
							new AutoPlay(true).execute();
							return;
						}

						if (System.currentTimeMillis() - retryStart > 20000L) {
							break;
						}
					}

					lastActivityTime = System.currentTimeMillis();
					continue;
				}

				// The countdown shows whole seconds left; for example, elapsed 33500 gives 40 - 33
				// = 7.
				MainCanvas.setStatus(new StringBuffer()
						.append(GameTexts.smartAutoTexts[3])
						.append(40L - elapsed / 1000L)
						.append(GameTexts.smartAutoTexts[4]).toString());
			}
		}
	}
}
