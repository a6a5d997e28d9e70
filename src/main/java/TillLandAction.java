/*
 * Resets every plot of the current land after the player confirms. An unconfirmed execute only
 * asks, with a confirmed instance as the answer, and that instance runs the work on a new thread.
 * It finishes by offering SowAction.
 */
import java.util.Vector;

final class TillLandAction implements Runnable, Action {

	private final boolean confirmed;

	public TillLandAction(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public final void execute() {
		if (this.confirmed) {
			new Thread(this).start();
		} else {
			GameMenus.showActionMenu(GameTexts.dialogButtons[0], "Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)", new TillLandAction(true));
		}
	}

	public final void run() {
		PlotCell plot;
		int areaId = LandScreen.landId;
		Vector plots = LandScreen.plots;

		for (int i = 0; i < plots.size(); i++) {
			plot = (PlotCell) plots.elementAt(i);
			if (plot.level == 2) {
				// Level 2 plots take tier 120 and all others take 34.
				plot.tier = 120;
			} else {
				plot.tier = 34;
			}
			// The tile array is row-major; with tileX 3, tileY 2 and width 40 the index is 83.
			World.tiles[plot.tileY * World.width + plot.tileX] = (short) plot.tier;
			// Only plots that held something are reported to the server; every plot ends with
			// seedId -1.
			if (plot.seedId != -1) {
				Requests.getInstance().requestPlant(areaId, i, -1);
			}
			plot.seedId = -1;
		}
		GameMenus.showActionMenu(GameTexts.dialogButtons[0], "Đã làm đất xong! Gieo hạt luôn?", new SowAction());
	}
}
