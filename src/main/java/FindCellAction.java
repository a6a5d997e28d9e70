/**
 * Uses the first placed item whose def count is 6 on the target tile, then stops looking.
 */
final class FindCellAction implements Action {
  private LandScreen owner;
  private final SceneObject target;

  FindCellAction(LandScreen var1, SceneObject var2) {
     this.owner = var1;
     this.target = var2;
  }

  public final void execute() {
     boolean var1 = false;

     for (int var2 = 0; var2 < LandScreen.placedItems.size(); ++var2) {
        ItemDef var3;
        if (LandScreen.getItemDef((var3 = (ItemDef)LandScreen.placedItems.elementAt(var2)).id).grade == 6) {
           Requests.getInstance().requestUseItem(LandScreen.landId, this.target.spriteId, var3.id);
           var1 = true;
           this.owner.onPointerDragged(10, -1);
           break;
        }
     }

     // No such item: the action is reset with setAction(8, -1) and a missing-item message is
     // shown.
     if (!var1) {
        LandScreen.callSetAction(LandScreen.getInstance(), (byte)8, -1);
        MainCanvas.showMessage(GameTexts.itemMissingText);
     }

  }
}
