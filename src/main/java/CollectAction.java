/*
 * Harvests every plot at growth stage 5 on a background thread, then waits for the server's reply.
 * The static running flag is set before the thread starts, so repeated taps start at most one
 * thread. Each harvest request sets Flags.waitingCollect, and a response handler is expected to
 * clear it. If it is not cleared within 20 seconds, the user is offered a world reload. On
 * success, a menu leads on to sowing.
 */
import java.util.Vector;

final class CollectAction implements Runnable, Action {
	private static boolean running = false;

	public final void execute() {
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		running = true;
		int landId = LandScreen.landId;
		Vector plots = LandScreen.plots;
		boolean found = false;

		for (int i = 0; i < plots.size(); ++i) {
			// Stage 5 counts as ready. Several requests can go out before any reply, and they all
			// share the single waitingCollect flag.
			if (((PlotCell) plots.elementAt(i)).growthStage == 5) {
				Flags.waitingCollect = true;
				Requests.getInstance().requestHarvest(landId, i);
				found = true;
			}
		}

		if (found) {
			long start = System.currentTimeMillis();
			// Polls every 10 ms; the 20000 ms limit is measured from the first poll, not from each
			// request.
			while (Flags.waitingCollect) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					running = false;
					Flags.waitingCollect = false;
					GameMenus.showActionMenu(GameTexts.dialogButtons[2],
							GameTexts.copyErrors[1],
							new ReloadWorldAction());
					return;
				}
			}
			GameMenus.showActionMenu(GameTexts.dialogButtons[2],
					GameTexts.farmProgressMessages[1][4],
					new SowAction());
		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[3]);
		}
		running = false;
	}
}
