/**
 * Uses the first placed stack whose item grade is 6 on the target: it sends requestUseItem for the
 * current land and the target sprite, then popup command 10, and stops. The stack count is not
 * checked. With no match, it sets action 8 and shows itemMissingText.
 */
final class FindCellAction implements Action {
  private LandScreen owner;
  private final SceneObject target;

  FindCellAction(LandScreen owner, SceneObject target) {
     this.owner = owner;
     this.target = target;
  }

  public final void execute() {
     boolean found = false;

     for (int i = 0; i < LandScreen.placedItems.size(); ++i) {
        ItemDef stack;
        if (LandScreen.getItemDef((stack = (ItemDef)LandScreen.placedItems.elementAt(i)).id).grade == 6) {
           Requests.getInstance().requestUseItem(LandScreen.landId, this.target.spriteId, stack.id);
           found = true;
           this.owner.onPopupCommand(10, -1);
           break;
        }
     }

     if (!found) {
        LandScreen.callSetAction(LandScreen.getInstance(), (byte)8, -1);
        MainCanvas.showMessage(GameTexts.itemMissingText);
     }

  }
}
