import java.util.Vector;

final class PlantAction implements Runnable, Action {
	private final SeedType source;
	private static boolean running = false;

	public PlantAction(SeedType source) {
		this.source = source;
	}

	public final void execute() {
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		running = true;
		FarmMenuAction.shopOpen = true;

		boolean changed = false;
		int landId = LandScreen.landId;
		Vector plots = LandScreen.plots;

		Utils.queueAction(source.id, plots.size(), 2);

		for (int i = 0; i < plots.size(); ++i) {
			PlotCell plot = (PlotCell) plots.elementAt(i);
			// Plants on plots at growth stage 6 or above or with no seed (-1).
			if (plot.growthStage >= 6 || plot.seedId == -1) {
				// Level 2 plots get tier 120 and all others 34. The tier is written row-major, so
				// x 3, y 2 and width 10 give index 23.
				if (plot.level == 2) {
					plot.tier = 120;
				} else {
					plot.tier = 34;
				}

				World.tiles[plot.tileY * World.width + plot.tileX] = (short) plot.tier;

				// Clear the cell first if something is still on it
				if (plot.seedId != -1) {
					Requests.getInstance().requestPlant(landId, i, -1);
				}

				// Marked empty locally before the planting request is sent.
				plot.seedId = -1;
				Flags.waitingCropUpdate = true;
				Requests.getInstance().requestPlant(landId, i, source.id);
				changed = true;
			}
		}

		// Waits up to 20000 ms for waitingCropUpdate to clear, then reports success. On timeout it
		// offers a reload.
		if (changed) {
			long start = System.currentTimeMillis();
			while (Flags.waitingCropUpdate) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					running = false;
					Flags.waitingCropUpdate = false;
					FarmMenuAction.shopOpen = false;
					GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
					return;
				}
			}
			MainCanvas.showMessage(GameTexts.farmProgressMessages[1][2]);
		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[4]);
		}
		running = false;
		FarmMenuAction.shopOpen = false;
	}
}
