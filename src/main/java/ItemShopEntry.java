import javax.microedition.lcdui.Graphics;

final class ItemShopEntry extends MenuItem {
  private final ItemType item;
  private final int mode;

  ItemShopEntry(String var1, int var2, ItemType var3, int var4) {
     super(var1, 9, var2);
     this.item = var3;
     this.mode = var4;
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     this.item.draw(var1, var2 + InfoPanel.cellSize / 2, var3 + InfoPanel.cellSize / 2);
  }

  public final void onSelect() {
     // The info panel shows label and cost, built from offsetX and offsetY, only while this entry
     // is selected.
     if (this.mode == InfoPanel.selectedIndex) {
        InfoPanel.clear();
        InfoPanel.addLine(this.item.name);
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.priceLabel).append(MainCanvas.formatPrice(this.item.cost, this.item.gemCost, false)).toString());
     }

  }
}
