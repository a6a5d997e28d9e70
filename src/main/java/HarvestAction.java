/*
 * Applies up to two care items (ids 123 and 124) to each growing plot that shows the matching
 * status, on a background thread. Ripe plots take priority. If any plot is at stage 5, the user is
 * sent to CollectAction and no wait is done. Otherwise it waits up to 20 seconds for
 * Flags.waitingCropAction to clear. FarmMenuAction.shopOpen stays true for the whole run and is
 * reset on every exit path.
 */
import java.util.Vector;

final class HarvestAction implements Runnable, Action {
	private static boolean running = false;

	public final void execute() {
		if (running)
			return;
		running = true;
		new Thread(this).start();
	}

	public final void run() {
		running = true;
		FarmMenuAction.shopOpen = true;

		boolean needsWait = false;
		boolean hasFinal = false;
		int landId = LandScreen.landId;
		Vector plots = LandScreen.plots;

		// Both items are queued for every plot, whether or not it needs care.
		Utils.queueAction(123, plots.size(), 1);
		Utils.queueAction(124, plots.size(), 1);

		for (int i = 0; i < plots.size(); i++) {
			PlotCell plot = (PlotCell) plots.elementAt(i);

			// Stage 6 and above is skipped. Stage 5 only sets hasFinal, and stages below 5 get the
			// item that matches each status flag.
			if (plot.growthStage < 6) {
				if (plot.growthStage == 5) {
					hasFinal = true;
				} else {
					if (plot.firstStatusShown) {
						Flags.waitingCropAction = true;
						Requests.getInstance().requestUseItem(landId, i, 123);
						needsWait = true;
					}
					if (plot.secondStatusShown) {
						Flags.waitingCropAction = true;
						Requests.getInstance().requestUseItem(landId, i, 124);
						needsWait = true;
					}
				}
			}
		}

		// Requests sent earlier in the loop are not waited for on this path.
		if (hasFinal) {
			GameMenus.showActionMenu(GameTexts.dialogButtons[1],
					GameTexts.farmErrors[2],
					new CollectAction());
			running = false;
			FarmMenuAction.shopOpen = false;
			return;
		}

		if (needsWait) {
			// Wait up to 20 seconds for the server to answer
			long start = System.currentTimeMillis();
			while (Flags.waitingCropAction) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					running = false;
					Flags.waitingCropAction = false;
					FarmMenuAction.shopOpen = false;
					GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
					return;
				}
			}
			MainCanvas.showMessage(GameTexts.farmProgressMessages[1][3]);

		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[0]);
		}

		running = false;
		FarmMenuAction.shopOpen = false;
	}
}
