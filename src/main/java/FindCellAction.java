/**
 * Uses the first placed item whose def count is 6 on the target tile, then stops looking.
 */
final class FindCellAction implements Action {
  private FarmScreen owner;
  private final FarmTile target;

  FindCellAction(FarmScreen var1, FarmTile var2) {
     this.owner = var1;
     this.target = var2;
  }

  public final void execute() {
     boolean var1 = false;

     for (int var2 = 0; var2 < FarmScreen.placedItems.size(); ++var2) {
        ItemStack var3;
        if (FarmScreen.getItemDef((var3 = (ItemStack)FarmScreen.placedItems.elementAt(var2)).id).count == 6) {
           GameClient.getInstance().useItem(FarmScreen.landId, this.target.tileId, var3.id);
           var1 = true;
           this.owner.onPointerDragged(10, -1);
           break;
        }
     }

     // No such item: the action is reset with setAction(8, -1) and a missing-item message is
     // shown.
     if (!var1) {
        FarmScreen.getInstance().setAction(8, -1);
        MainCanvas.showMessage(GameTexts.itemMissingText);
     }

  }
}
