import javax.microedition.lcdui.Graphics;

final class ItemShopEntry extends MenuItem {
  private final ItemType item;
  private final int index;

  ItemShopEntry(String label, int param, ItemType item, int index) {
     super(label, 9, param);
     this.item = item;
     this.index = index;
  }

  public final void drawLabel(Graphics g, int x, int y) {
     this.item.draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
  }

  public final void onSelect() {
     // The info panel shows label and cost, built from cost and gemCost, only while this entry
     // is selected.
     if (this.index == InfoPanel.selectedIndex) {
        InfoPanel.clear();
        InfoPanel.addLine(this.item.name);
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.priceLabel).append(MainCanvas.formatPrice(this.item.cost, this.item.gemCost, false)).toString());
     }

  }
}
