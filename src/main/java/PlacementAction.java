final class PlacementAction implements Action {

   private PlacementScreen screen;
   private final GridCell cell;

   PlacementAction(PlacementScreen screen, GridCell cell) {
      this.screen = screen;
      this.cell = cell;
   }

   public final void execute() {
      // Uses the shared pendingIndex2 with this cell's index, then advances the screen to its next
      // target.
      PlacementScreen.callUseItem(PlacementScreen.pendingIndex2, cell.index);
      PlacementScreen.callShowNextTarget(screen);
   }
}
