import javax.microedition.lcdui.Graphics;

final class InventoryItemMenuItem extends MenuItem {
    private final GameItem item;
    private final byte tab;

    InventoryItemMenuItem(InventoryScreen screen, String label, MenuAction action, GameItem item, byte tab) {
        super(label, action);
        this.item = item;
        this.tab = tab;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        // x and y are the cell's top-left corner. Adding half the cell size puts the icon at the
        // cell center.
        this.item.draw(graphics, x + (MenuPanel.cellSize / 2), y + (MenuPanel.cellSize / 2), 3);
    }

    public final void showInfo() {
        // Only the item on the visible tab changes the selection and rewrites the info lines.
        // Items on other tabs do nothing here.
        if (this.tab == MenuPanel.currentTab) {
            InventoryScreen.setSelected(this.item);
            MenuPanel.clearInfo();
            String str = "";
            MenuPanel.addInfo(new StringBuffer().append(str).append(ItemCatalog.getName(this.item)).toString());
            MenuPanel.addInfo(new StringBuffer().append(GameTexts.labelPosition).append(MainCanvas.formatCoordinates(this.item.offsets[0], this.item.offsets[1], false)).toString());
            MenuPanel.addInfo(new StringBuffer().append(GameTexts.labelDescription).append(ItemCatalog.getDescription(this.item)).toString());
            MenuPanel.addInfo(new StringBuffer().append(GameTexts.statLabels[0]).append(InventoryScreen.owner.balance).toString());
        }
    }
}
