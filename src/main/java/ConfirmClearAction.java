final class ConfirmClearAction
implements Action {
    private FarmScreen farmScreen;
    private final PlotCell cell;

    ConfirmClearAction(FarmScreen farmScreen, PlotCell cell) {
        this.farmScreen = farmScreen;
        this.cell = cell;
    }

    public final void execute() {
        // Passes the screen captured at construction to the static tap handler.
        FarmScreen.tryCellTap(this.farmScreen, this.cell);
    }
}
