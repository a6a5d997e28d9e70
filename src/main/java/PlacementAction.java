final class PlacementAction implements Action {

   private LandScreen screen;
   private final GridPoint cell;

   PlacementAction(LandScreen screen, GridPoint cell) {
      this.screen = screen;
      this.cell = cell;
   }

   public final void execute() {
      // Uses the shared plantSeedIndex with this cell's index, then advances the screen to its next
      // target.
      LandScreen.callUseItem(LandScreen.plantSeedIndex, cell.index);
      LandScreen.callShowNextTarget(screen);
   }
}
