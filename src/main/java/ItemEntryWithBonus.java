import javax.microedition.lcdui.Graphics;

final class ItemEntryWithBonus extends MenuEntry {
   private final ItemDef item;
   private final int mode;
   private final ItemStack entry;

   ItemEntryWithBonus(String var1, int var2, ItemDef var3, int var4, ItemStack var5) {
      super(var1, 11, var2);
      this.item = var3;
      this.mode = var4;
      this.entry = var5;
   }

   public final void drawLabel(Graphics var1, int var2, int var3) {
      this.item.draw(var1, var2 + ItemGrid.cellSize / 2, var3 + ItemGrid.cellSize / 2);
   }

   public final void onSelect() {
      // These entries follow the resources in the grid, so mode is offset by resources.size().
      // E.g. with 3 resources, selectedIndex 5 matches mode 2.
      if (ItemGrid.detailsVisible && this.mode == ItemGrid.selectedIndex - FarmScreen.resources.size()) {
         ItemGrid.clearInfo();
         ItemGrid.addInfoLine(this.item.label);
         ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.quantityLabel).append(this.entry.count).toString());
         // The total uses offsetY when positive, otherwise offsetX, e.g. count 4 × 25 = 100. If
         // neither is positive, no total line is added.
         if (this.item.offsetY > 0) {
            ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.totalLabel).append(MainCanvas.formatNumber(this.entry.count * this.item.offsetY)).append(GameTexts.currencySuffix).toString());
         } else if (this.item.offsetX > 0) {
            ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.totalLabel).append(MainCanvas.formatNumber(this.entry.count * this.item.offsetX)).append(GameTexts.currencySuffix).toString());
         }

         ItemGrid.addInfoLine(FarmInfo.getHint());
      }

   }
}
