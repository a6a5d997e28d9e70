import javax.microedition.lcdui.Graphics;

final class SlotItem extends MenuEntry {
  private final int slot;

  public SlotItem(String var1, Action var2, int var3) {
     super(var1, var2);
     this.slot = var3;
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     // Centres the icon in a grid cell, e.g. with cellSize 40 it goes at x + 20, y + 20.
     GameData.itemTypes[this.slot].drawIcon(var1, 7, var2 + ItemGrid.cellSize / 2, var3 + ItemGrid.cellSize / 2, 3);
  }

  public final void onSelect() {
     // Fills the info panel only while this slot is selected and details are visible; otherwise
     // nothing changes.
     if (this.slot == ItemGrid.selectedIndex && ItemGrid.detailsVisible) {
        ItemGrid.clearInfo();
        ItemGrid.addInfoLine((new StringBuffer()).append(GameData.itemTypes[this.slot].name).append("(").append(GameData.itemTypes[this.slot].amount).append(GameTexts.amountSuffix).append(")").toString());
        ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.costLabel).append(MainCanvas.formatCost(GameData.itemTypes[this.slot].cost[0], GameData.itemTypes[this.slot].cost[1], false)).toString());
        ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.detailLabels[2]).append(": ").append(GameData.itemTypes[this.slot].description).toString());
        // The product line appears only for types with a product; the name comes from the def of
        // productId.
        if (GameData.itemTypes[this.slot].hasProduct) {
           ItemDef var1 = FarmScreen.getItemDef(GameData.itemTypes[this.slot].productId);
           ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.productLabel).append(": ").append(var1.label).toString());
        }

        ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.valueLabel).append(": ").append(MainCanvas.formatNumber(GameData.itemTypes[this.slot].value)).toString());
        ItemGrid.addInfoLine(FarmInfo.getHint());
     }

  }
}
