/*
 * Inventory slot cell for an InventoryEntry. It draws the entry's item template with a wear bar.
 * When selected on the visible tab, it lists condition, name, any note, and either the description
 * or a level in InfoPanel.
 */
import javax.microedition.lcdui.Graphics;

final class SlotMenuItem extends MenuItem {
    private final InventoryEntry entry;
    private final int tab;
    private final int mode;

    SlotMenuItem(String label, Action action, InventoryEntry entry, int tab, int mode) {
        super(label, action);
        this.entry = entry;
        this.tab = tab;
        this.mode = mode;
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        GameData.getItemTemplate(this.entry.itemId).draw(graphics, x + (InfoPanel.cellSize / 2), y + (InfoPanel.cellSize / 2), 3);
        // wear bar: dark background, then the remaining condition on top
        MainCanvas.fillBox(x + 3, y + InfoPanel.cellSize - 3 * BaseScreen.uiScale, InfoPanel.cellSize - 5, 2 * BaseScreen.uiScale, 1, graphics);
        // The bar shrinks with wear in percent. cellSize 40 gives a full width of 35, and wear 20
        // removes 20 * 35 / 100 = 7, leaving 28.
        MainCanvas.fillBox(x + 3, y + InfoPanel.cellSize - 3 * BaseScreen.uiScale, InfoPanel.cellSize - 5 - this.entry.wear * (InfoPanel.cellSize - 5) / 100,
                2 * BaseScreen.uiScale, 11907085, graphics);
    }

    public final void onSelect() {
        // Selection only updates the panel while it is visible and showing this cell's tab.
        if (InfoPanel.visible && this.tab == InfoPanel.currentTab) {
            SpriteObject item = GameData.getItemTemplate(this.entry.itemId);
            InfoPanel.clear();
            // Condition is 100 minus wear, so wear 20 reads 80%.
            InfoPanel.addLine(new StringBuffer().append(GameTexts.labelCondition).append(100 - this.entry.wear).append("%").toString());
            String str = "";
            // anchorX 20 or 10 picks a name prefix; any other value leaves it empty.
            if (item.anchorX == 20) {
                str = GameTexts.kindTwentyPrefix;
            } else if (item.anchorX == 10) {
                str = GameTexts.kindTenPrefix;
            }
            InfoPanel.addLine(new StringBuffer().append(str).append(GameData.getItemName(item)).toString());
            // Null or empty notes add no line.
            if (this.entry.note != null && !this.entry.note.equals("")) {
                InfoPanel.addLine(this.entry.note);
            }
            // Mode 0 shows the description; other modes show a level, and nothing when parentId is
            // -2.
            if (this.mode == 0) {
                InfoPanel.addLine(new StringBuffer().append(GameTexts.labels[2]).append(": ").append(GameData.getItemDescription(item)).toString());
            } else if (item.parentId != -2) {
                byte level;
                // A non-negative parentId takes the level from the parent's template, otherwise
                // from this item; whichever is read must be an UpgradeItem for the cast to
                // succeed.
                if (item.parentId >= 0) {
                    level = ((UpgradeItem) GameData.getItemTemplate(item.parentId)).level;
                } else {
                    level = ((UpgradeItem) item).level;
                }
                InfoPanel.addLine(new StringBuffer().append(GameTexts.labels[2]).append(": ").append(level).toString());
            }
        }
    }
}
