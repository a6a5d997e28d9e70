/**
 * Starts placing an item in the map editor: it moves the cursor and player back to the saved undo
 * cell if there is one, selects the item, and leaves only a done command that confirms the
 * placement.
 */
final class SelectTarget implements Action {
   private final int index;
   private final String target;
   final MapEditor screen;

   SelectTarget(MapEditor parentScreen, int index, String target) {
      this.screen = parentScreen;
      this.index = index;
      this.target = target;
   }

   public final void execute() {
      MapEditor.resetCursorFor(this.screen);
      if(MapEditor.getUndoCol(this.screen) != -1) {
         MapEditor.setCursorX(this.screen, MapEditor.getUndoCol(this.screen));
         MapEditor.setCursorY(this.screen, MapEditor.getUndoRow(this.screen));
         // An undo column of -1 means no cell is saved. Cells are 24 pixels wide, so cell (3, 5)
         // puts the player at (72, 120), and the camera then centres on that point scaled for the
         // UI.
         GameMidlet.player.posX = MapEditor.getUndoCol(this.screen) * 24;
         GameMidlet.player.posY = MapEditor.getUndoRow(this.screen) * 24;
         Camera.getInstance().focusOn(GameMidlet.player.posX * BaseScreen.uiScale, GameMidlet.player.posY * BaseScreen.uiScale);
      }

      MapEditor.moving = true;
      MapEditor.editing = true;
      MapEditor.setSelectedItem(this.screen, this.index);
      this.screen.secondItem = new MenuItem(GameTexts.doneLabel, new ConfirmPlaceAction(this, this.index, this.target));
      this.screen.firstItem = null;
      this.screen.thirdItem = null;
   }
}
