final class FeedAction implements Action {
  private FarmScreen owner;
  private final FarmTile target;

  FeedAction(FarmScreen var1, FarmTile var2) {
     this.owner = var1;
     this.target = var2;
  }

  public final void execute() {
     boolean var1 = false;
     CropType var2 = GameData.getCropType(this.target.cropTypeId);

     // No break, so every matching stack triggers a press on the tile. A match needs kind equal to
     // the crop flags, def count 5 and a positive stack count.
     for (int var3 = 0; var3 < FarmScreen.placedItems.size(); ++var3) {
        ItemStack var4;
        ItemDef var5;
        if ((var5 = FarmScreen.getItemDef((var4 = (ItemStack)FarmScreen.placedItems.elementAt(var3)).id)).kind == var2.flags && var5.count == 5 && var4.count > 0) {
           var1 = true;
           this.target.pending = false;
           FarmScreen.getInstance();
           FarmScreen.onPointerPressed(var5.sourceX, this.target.tileId);
           this.owner.onPointerDragged(10, -1);
        }
     }

     // No match: a product-missing message is shown and the action is reset with setAction(8, -1).
     if (!var1) {
        MainCanvas.showMessage(GameTexts.productMissingText);
        this.owner.setAction(8, -1);
     }

  }
}
