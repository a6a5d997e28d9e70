final class SelectTarget implements Action {
   private final int index;
   private final String target;
   final BuildScreen screen;

   SelectTarget(BuildScreen parentScreen, int index, String target) {
      this.screen = parentScreen;
      this.index = index;
      this.target = target;
   }

   /**
    * Switches to move mode for this item. If an undo cell is recorded, cursor and player return to
    * it first.
    */
   public final void execute() {
      BuildScreen.resetCursorFor(this.screen);
      if(BuildScreen.getUndoCol(this.screen) != -1) {
         BuildScreen.setCursorX(this.screen, BuildScreen.getUndoCol(this.screen));
         BuildScreen.setCursorY(this.screen, BuildScreen.getUndoRow(this.screen));
         // Cells are 24 px, so column 3 is x 72; the camera target is also scaled by uiScale.
         GameMidlet.player.posX = BuildScreen.getUndoCol(this.screen) * 24;
         GameMidlet.player.posY = BuildScreen.getUndoRow(this.screen) * 24;
         Camera.getInstance().scrollTo(GameMidlet.player.posX * BaseScreen.uiScale, GameMidlet.player.posY * BaseScreen.uiScale);
      }

      BuildScreen.moving = true;
      BuildScreen.editing = true;
      BuildScreen.setSelectedItem(this.screen, this.index);
      // Only the done key stays active, so placing the item is the only way out of move mode.
      this.screen.keyB = new Command(GameTexts.doneLabel, new PlaceAction(this, this.index, this.target));
      this.screen.keyA = null;
      this.screen.keyC = null;
   }
}
