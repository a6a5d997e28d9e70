import javax.microedition.lcdui.Graphics;

final class ItemShopEntry extends MenuEntry {
  private final ItemDef item;
  private final int mode;

  ItemShopEntry(String var1, int var2, ItemDef var3, int var4) {
     super(var1, 9, var2);
     this.item = var3;
     this.mode = var4;
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     this.item.draw(var1, var2 + ItemGrid.cellSize / 2, var3 + ItemGrid.cellSize / 2);
  }

  public final void onSelect() {
     // The info panel shows label and cost, built from offsetX and offsetY, only while this entry
     // is selected.
     if (this.mode == ItemGrid.selectedIndex) {
        ItemGrid.clearInfo();
        ItemGrid.addInfoLine(this.item.label);
        ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.costLabel).append(MainCanvas.formatCost(this.item.offsetX, this.item.offsetY, false)).toString());
     }

  }
}
