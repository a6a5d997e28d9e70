/*
 * Inventory cell that draws its item at the centre of an InfoPanel cell. When selected on the
 * panel's current tab, it rewrites the panel with the item's name, position, description and the
 * owner's balance.
 */
import javax.microedition.lcdui.Graphics;

final class InventoryItemMenuItem extends MenuItem {
    private final SpriteObject item;
    private final byte tab;

    InventoryItemMenuItem(InfoPanel screen, String label, Action action, SpriteObject item, byte tab) {
        super(label, action);
        this.item = item;
        this.tab = tab;
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        // Half a cell is added on each axis, e.g. cellSize 40 draws the item around x + 20, y +
        // 20.
        this.item.draw(graphics, x + (InfoPanel.cellSize / 2), y + (InfoPanel.cellSize / 2), 3);
    }

    public final void onSelect() {
        // A selection made from a tab that isn't the current one changes nothing in the panel.
        if (this.tab == InfoPanel.currentTab) {
            InfoPanel.setSelected(this.item);
            InfoPanel.clear();
            String str = "";
            InfoPanel.addLine(new StringBuffer().append(str).append(GameData.getItemName(this.item)).toString());
            // The position line formats the item's first two offsets through formatPrice with the
            // flag off.
            InfoPanel.addLine(new StringBuffer().append(GameTexts.labelPosition).append(MainCanvas.formatPrice(this.item.offsets[0], this.item.offsets[1], false)).toString());
            InfoPanel.addLine(new StringBuffer().append(GameTexts.labelDescription).append(GameData.getItemDescription(this.item)).toString());
            // The balance shown is the first entry of the panel owner's money array.
            InfoPanel.addLine(new StringBuffer().append(GameTexts.balanceLabel).append(InfoPanel.owner.money[0]).toString());
        }
    }
}
