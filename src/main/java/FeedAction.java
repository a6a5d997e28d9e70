final class FeedAction implements Action {
  private LandScreen owner;
  private final SceneObject target;

  FeedAction(LandScreen var1, SceneObject var2) {
     this.owner = var1;
     this.target = var2;
  }

  public final void execute() {
     boolean var1 = false;
     ItemInfo var2 = GameData.getAnimalType(this.target.type);

     // No break, so every matching stack triggers a press on the tile. A match needs kind equal to
     // the crop flags, def count 5 and a positive stack count.
     for (int var3 = 0; var3 < LandScreen.placedItems.size(); ++var3) {
        ItemDef var4;
        ItemType var5;
        if ((var5 = LandScreen.getItemDef((var4 = (ItemDef)LandScreen.placedItems.elementAt(var3)).id)).kind == var2.flags && var5.grade == 5 && var4.count > 0) {
           var1 = true;
           this.target.needsFeeding = false;
           LandScreen.getInstance();
           LandScreen.tryUseItem(var5.id, this.target.spriteId);
           this.owner.onPointerDragged(10, -1);
        }
     }

     // No match: a product-missing message is shown and the action is reset with setAction(8, -1).
     if (!var1) {
        MainCanvas.showMessage(GameTexts.productMissingText);
        LandScreen.callSetAction(this.owner, (byte)8, -1);
     }

  }
}
