/**
 * Does nothing unless World.selected is set; otherwise it sends a use-item request for the target
 * on the selected actor's sprite in the current land. Before that, for grade 4 items it sets
 * action 4 on the screen and marks the selected object, which must then be a SceneObject, busy
 * from the current time as the drag target.
 */
final class UseToolAction implements Action {
   private LandScreen screen;
   private final ItemType item;
   private final ItemDef target;

   UseToolAction(LandScreen parent, ItemType baseItem, ItemDef target) {
      this.screen = parent;
      this.item = baseItem;
      this.target = target;
   }

   public final void execute() {
      if(World.selected != null) {
         if(this.item.grade == 4) {
            LandScreen.callSetAction(this.screen, (byte)4, this.target.id);
            this.screen.dragTarget = (SceneObject)World.selected;
            this.screen.dragTarget.busy = true;
            this.screen.dragTarget.busySince = MainCanvas.currentTime();
         }

         Requests.getInstance().requestUseItem(LandScreen.landId, ((Actor)World.selected).spriteId, this.target.id);
      }

   }
}
