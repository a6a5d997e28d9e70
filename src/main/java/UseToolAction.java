final class UseToolAction implements Action {
   private FarmScreen screen;
   private final MenuItem item;
   private final Plot target;

   UseToolAction(FarmScreen parent, MenuItem baseItem, Plot target) {
      this.screen = parent;
      this.item = baseItem;
      this.target = target;
   }

   public final void execute() {
      // Does nothing without a selected map object. Item count 4 also marks that object as a busy
      // creature from now on. The action is sent in both cases.
      if(GameMap.selectedObject != null) {
         if(this.item.count == 4) {
            FarmScreen.callSetAction(this.screen, (byte)4, this.target.id);
            this.screen.dragTarget = (Creature)GameMap.selectedObject;
            this.screen.dragTarget.busy = true;
            this.screen.dragTarget.busySince = MainCanvas.currentTime();
         }

         FarmService.getInstance().sendAction(FarmScreen.landId, ((Entity)GameMap.selectedObject).spriteIndex, this.target.id);
      }

   }
}
