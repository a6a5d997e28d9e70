/*
 * A menu entry tied to an index into GameData.seeds. It draws frame 7 of that seed centred in an
 * info-panel cell. When selected while the panel is visible, it lists name and amount, price,
 * description, product if any, value and footer.
 */
import javax.microedition.lcdui.Graphics;

final class SlotItem extends MenuItem {
  private final int slot;

  public SlotItem(String label, Action action, int slot) {
     super(label, action);
     this.slot = slot;
  }

  public final void drawLabel(Graphics g, int x, int y) {
     GameData.seeds[this.slot].drawFrame(g, 7, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
  }

  public final void onSelect() {
     if (this.slot == InfoPanel.selectedIndex && InfoPanel.visible) {
        InfoPanel.clear();
        InfoPanel.addLine((new StringBuffer()).append(GameData.seeds[this.slot].name).append("(").append(GameData.seeds[this.slot].amount).append(GameTexts.unitSuffix).append(")").toString());
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.priceLabel).append(MainCanvas.formatPrice(GameData.seeds[this.slot].prices[0], GameData.seeds[this.slot].prices[1], false)).toString());
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.detailLabels[2]).append(": ").append(GameData.seeds[this.slot].description).toString());
        // The product line appears only for seeds with hasProduct; its name comes from
        // LandScreen.getItemDef(productId).
        if (GameData.seeds[this.slot].hasProduct) {
           ItemType product = LandScreen.getItemDef(GameData.seeds[this.slot].productId);
           InfoPanel.addLine((new StringBuffer()).append(GameTexts.productLabel).append(": ").append(product.name).toString());
        }

        InfoPanel.addLine((new StringBuffer()).append(GameTexts.valueLabel).append(": ").append(MainCanvas.formatNumber(GameData.seeds[this.slot].value)).toString());
        InfoPanel.addLine(GameTexts.infoFooter);
     }

  }
}
