/*
 * A menu entry for an inventory stack: it draws the item centred in an info-panel cell and, when
 * selected, fills the panel with name, quantity, total value and footer.
 */
import javax.microedition.lcdui.Graphics;

final class ItemEntryWithBonus extends MenuItem {
   private final ItemType item;
   private final int mode;
   private final ItemDef entry;

   ItemEntryWithBonus(String label, int value, ItemType item, int mode, ItemDef entry) {
      super(label, 11, value);
      this.item = item;
      this.mode = mode;
      this.entry = entry;
   }

   public final void drawLabel(Graphics g, int x, int y) {
      this.item.draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
   }

   public final void onSelect() {
      // Entries are indexed after the resources: with 4 resources, mode 2 matches selectedIndex 6.
      if (InfoPanel.visible && this.mode == InfoPanel.selectedIndex - LandScreen.resources.size()) {
         InfoPanel.clear();
         InfoPanel.addLine(this.item.name);
         InfoPanel.addLine((new StringBuffer()).append(GameTexts.quantityLabel).append(this.entry.count).toString());
         // Gem cost takes precedence over cost. The total is count times the unit price, so 3 at
         // 50 gives 150. When both are zero, no total line is added.
         if (this.item.gemCost > 0) {
            InfoPanel.addLine((new StringBuffer()).append(GameTexts.totalLabel).append(MainCanvas.formatNumber(this.entry.count * this.item.gemCost)).append(GameTexts.currencySuffix).toString());
         } else if (this.item.cost > 0) {
            InfoPanel.addLine((new StringBuffer()).append(GameTexts.totalLabel).append(MainCanvas.formatNumber(this.entry.count * this.item.cost)).append(GameTexts.currencySuffix).toString());
         }

         InfoPanel.addLine(GameTexts.infoFooter);
      }

   }
}
