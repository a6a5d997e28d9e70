/*
 * Menu item for one stocked item: it draws the item centred in an InfoPanel cell, and on selection
 * fills InfoPanel with the item's name, count, total price and a footer.
 */
import javax.microedition.lcdui.Graphics;

final class StockEntry extends MenuItem {
    private int kind = 0;
    private ItemDef item;

    public StockEntry(String label, Action action, int kind, ItemDef item) {
        super(label, action);
        this.kind = kind;
        this.item = item;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Ids below 50 are drawn as frame 7 of their seed sprite; the rest use the image of their
        // item definition.
        if (item.id < 50) {
            GameData.getSeed((int) item.id).drawFrame(g, 7, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
        } else {
            int centerX = x + InfoPanel.cellSize / 2;
            int centerY = y + InfoPanel.cellSize / 2;
            Icons.drawImage(g, LandScreen.getItemDef(item.id).imageId, centerX, centerY, 3);
        }
    }

    public final void onSelect() {
        // The panel is filled only when this entry's kind matches InfoPanel's selectedIndex.
        if (kind == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(item.label);
            InfoPanel.addLine(GameTexts.quantityLabel + item.count);
            // Total price is bounds[0] times count, e.g. 15 each for 4 gives 60.
            InfoPanel.addLine(GameTexts.priceLabel + MainCanvas.formatNumber(item.bounds[0] * item.count) + GameTexts.currencySuffix);
            InfoPanel.addLine(GameTexts.infoFooter);
        }
    }
}
