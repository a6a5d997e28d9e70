final class CellTapAction
implements CommandAction {
    private FarmScreen farmScreen;
    private final PlotCell cell;

    CellTapAction(FarmScreen farmScreen, PlotCell cell) {
        this.farmScreen = farmScreen;
        this.cell = cell;
    }

    public final void run() {
        // Passes the screen captured at construction to the static tap handler.
        FarmScreen.tryCellTap(this.farmScreen, this.cell);
    }
}
