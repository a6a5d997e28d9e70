/**
 * Feeds the target animal from placed stacks. It scans LandScreen.placedItems for stacks whose
 * item kind equals the animal type's flags, with grade 5 and a positive count. Each match clears
 * needsFeeding, calls tryUseItem and sends popup command 10. The loop does not break, so several
 * matches each fire. With no match, it shows productMissingText and sets action 8.
 */
final class FeedAction implements Action {
  private LandScreen owner;
  private final SceneObject target;

  FeedAction(LandScreen owner, SceneObject target) {
     this.owner = owner;
     this.target = target;
  }

  public final void execute() {
     boolean found = false;
     ItemInfo animalType = GameData.getAnimalType(this.target.type);

     for (int i = 0; i < LandScreen.placedItems.size(); ++i) {
        ItemDef stack;
        ItemType itemType;
        if ((itemType = LandScreen.getItemDef((stack = (ItemDef)LandScreen.placedItems.elementAt(i)).id)).kind == animalType.flags && itemType.grade == 5 && stack.count > 0) {
           found = true;
           this.target.needsFeeding = false;
           LandScreen.getInstance();
           LandScreen.tryUseItem(itemType.id, this.target.spriteId);
           this.owner.onPopupCommand(10, -1);
        }
     }

     if (!found) {
        MainCanvas.showMessage(GameTexts.productMissingText);
        LandScreen.callSetAction(this.owner, (byte)8, -1);
     }

  }
}
