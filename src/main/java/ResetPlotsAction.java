/*
 * Resets every plot of the current land on a background thread started by execute, updating local
 * tiles and sending one request per plot.
 */
import java.util.Vector;

final class ResetPlotsAction implements Runnable, Action {

    public final void execute() {
        new Thread(this).start();
    }

    public final void run() {
        // landId and the plot vector are read once, and the vector's size is checked again on
        // every pass.
        int landId = LandScreen.landId;
        Vector plots = LandScreen.plots;

        for (int i = 0; i < plots.size(); i++) {
            PlotCell plot = (PlotCell) plots.elementAt(i);

            // Level 2 plots get tier 123 and all others get 37.
            if (plot.level == 2) {
                plot.tier = 123;
            } else {
                plot.tier = 37;
            }

            plot.marked = false;
            // The tier is also written into the row-major World.tiles array: tileX 3 and tileY 2
            // on a width of 20 give index 43.
            World.tiles[plot.tileY * World.width + plot.tileX] = (short) plot.tier;
            // Sends a use-item request with the plot's vector index and the value 100, one per
            // plot, without waiting between them.
            Requests.getInstance().requestUseItem(landId, i, 100);
        }

        MainCanvas.showMessage(GameTexts.farmProgressMessages[1][0]);
    }
}
