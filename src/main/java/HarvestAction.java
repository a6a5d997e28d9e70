import java.util.Vector;

/**
 * Harvests all plots on a background thread. The static flag blocks overlapping runs.
 */
final class HarvestAction implements Runnable, Action {
	private static boolean running = false;

	public final void execute() {
		if (running)
			return;
		new Thread(this).start();
	}

	public final void run() {
		running = true;
		FarmActivity.shopOpen = true;

		boolean needsWait = false;
		boolean hasFinal = false;
		int landId = Land.landId;
		Vector plots = Land.plots;

		Utils.queueAction(123, plots.size(), 1);
		Utils.queueAction(124, plots.size(), 1);

		for (int i = 0; i < plots.size(); i++) {
			Plot plot = (Plot) plots.elementAt(i);

			// Frame 5 plots are left for CollectAction, and plots at frame 6 or above are skipped.
			if (plot.avatarFrame < 6) {
				if (plot.avatarFrame == 5) {
					hasFinal = true;
				} else {
					if (plot.isReady) {
						FarmFlags.harvestPending = true;
						FarmService.getInstance().sendCellCode(landId, i, 123);
						needsWait = true;
					}
					if (plot.isBanker) {
						FarmFlags.harvestPending = true;
						FarmService.getInstance().sendCellCode(landId, i, 124);
						needsWait = true;
					}
				}
			}
		}

		// Any frame 5 plot ends the run without waiting for the harvest answers and offers
		// collecting instead.
		if (hasFinal) {
			Dialogs.showActionMenu(GameTexts.dialogButtons[1],
					GameTexts.farmErrors[2],
					new CollectAction());
			running = false;
			FarmActivity.shopOpen = false;
			return;
		}

		// Polls every 10 ms until harvestPending is cleared. After 20000 ms it gives up and offers
		// a reload.
		if (needsWait) {
			// Wait up to 20 seconds for the server to answer
			long start = System.currentTimeMillis();
			while (FarmFlags.harvestPending) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					running = false;
					FarmFlags.harvestPending = false;
					Dialogs.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadAction());
					return;
				}
			}
			MainCanvas.showMessage(GameTexts.farmProgressMessages[1][3]);

		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[0]);
		}

		running = false;
		FarmActivity.shopOpen = false;
	}
}
