import java.util.Vector;

final class PlantAction implements Runnable, Action {
	private final Seed source;
	private static boolean running = false;

	public PlantAction(Seed source) {
		this.source = source;
	}

	public final void execute() {
		if (!running) {
			new Thread(this).start();
		}
	}

	public final void run() {
		running = true;
		FarmActivity.shopOpen = true;

		boolean changed = false;
		int landId = Land.landId;
		Vector plots = Land.plots;

		Utils.queueAction(source.id, plots.size(), 2);

		for (int i = 0; i < plots.size(); ++i) {
			Plot plot = (Plot) plots.elementAt(i);
			// Plants on plots at frame 6 or above or with no table (-1).
			if (plot.avatarFrame >= 6 || plot.tableId == -1) {
				// Level 2 plots get tier 120 and all others 34. The tier is written row-major, so
				// x 3, y 2 and width 10 give index 23.
				if (plot.level == 2) {
					plot.tier = 120;
				} else {
					plot.tier = 34;
				}

				World.cellData[plot.gridY * World.gridWidth + plot.gridX] = (short) plot.tier;

				// Clear the cell first if something is still on it
				if (plot.tableId != -1) {
					FarmService.getInstance().sendCellItem(landId, i, -1);
				}

				// Marked empty locally before the planting request is sent.
				plot.tableId = -1;
				FarmFlags.plantPending = true;
				FarmService.getInstance().sendCellItem(landId, i, source.id);
				changed = true;
			}
		}

		// Waits up to 20000 ms for plantPending to clear, then reports success. On timeout it
		// offers a reload.
		if (changed) {
			long start = System.currentTimeMillis();
			while (FarmFlags.plantPending) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - start >= 20000L) {
					running = false;
					FarmFlags.plantPending = false;
					Dialogs.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadAction());
					return;
				}
			}
			MainCanvas.showMessage(GameTexts.farmProgressMessages[1][2]);
		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[4]);
		}
		running = false;
		FarmActivity.shopOpen = false;
	}
}
