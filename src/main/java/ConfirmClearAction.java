/**
 * An Action that, when executed, hands its stored farm screen and plot cell to
 * LandScreen.tryCellTap.
 */
final class ConfirmClearAction
implements Action {
    private LandScreen farmScreen;
    private final PlotCell cell;

    ConfirmClearAction(LandScreen farmScreen, PlotCell cell) {
        this.farmScreen = farmScreen;
        this.cell = cell;
    }

    public final void execute() {
        LandScreen.tryCellTap(this.farmScreen, this.cell);
    }
}
