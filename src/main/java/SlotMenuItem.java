import javax.microedition.lcdui.Graphics;

final class SlotMenuItem extends MenuItem {
    private final InventoryEntry entry;
    private final int tab;
    private final int mode;

    SlotMenuItem(String label, MenuAction action, InventoryEntry entry, int tab, int mode) {
        super(label, action);
        this.entry = entry;
        this.tab = tab;
        this.mode = mode;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        ItemCatalog.getItem(this.entry.itemId).drawSmall(graphics, x + (MenuPanel.cellSize / 2), y + (MenuPanel.cellSize / 2), 3);
        // wear bar: dark background, then the remaining condition on top
        GraphicsUtil.fillRect(x + 3, y + MenuPanel.cellSize - 3 * BaseScreen.uiScale, MenuPanel.cellSize - 5, 2 * BaseScreen.uiScale, 1, graphics);
        // The foreground shrinks with wear. With cell size 45 the bar is 40 wide, and wear 25
        // leaves 40 - 25*40/100 = 30.
        GraphicsUtil.fillRect(x + 3, y + MenuPanel.cellSize - 3 * BaseScreen.uiScale, MenuPanel.cellSize - 5 - this.entry.wear * (MenuPanel.cellSize - 5) / 100,
                2 * BaseScreen.uiScale, 11907085, graphics);
    }

    public final void showInfo() {
        // Info is rebuilt only while enabled and while this slot's tab is showing.
        if (MenuPanel.infoEnabled && this.tab == MenuPanel.currentTab) {
            GameItem item = ItemCatalog.getItem(this.entry.itemId);
            MenuPanel.clearInfo();
            // Condition is the complement of wear, so wear 30 reads "70%".
            MenuPanel.addInfo(new StringBuffer().append(GameTexts.labelCondition).append(100 - this.entry.wear).append("%").toString());
            String str = "";
            if (item.kind == 20) {
                str = GameTexts.kindTwentyPrefix;
            } else if (item.kind == 10) {
                str = GameTexts.kindTenPrefix;
            }
            MenuPanel.addInfo(new StringBuffer().append(str).append(ItemCatalog.getName(item)).toString());
            if (this.entry.note != null && !this.entry.note.equals("")) {
                MenuPanel.addInfo(this.entry.note);
            }
            // Mode 0 shows the description. Other modes show a level unless parentId is -2. A
            // non-negative parentId reads the level from that parent; a negative one reads it from
            // this item. Both must be UpgradeItem.
            if (this.mode == 0) {
                MenuPanel.addInfo(new StringBuffer().append(GameTexts.statLabels[2]).append(": ").append(ItemCatalog.getDescription(item)).toString());
            } else if (item.parentId != -2) {
                byte level;
                if (item.parentId >= 0) {
                    level = ((UpgradeItem) ItemCatalog.getItem(item.parentId)).level;
                } else {
                    level = ((UpgradeItem) item).level;
                }
                MenuPanel.addInfo(new StringBuffer().append(GameTexts.statLabels[2]).append(": ").append(level).toString());
            }
        }
    }
}
