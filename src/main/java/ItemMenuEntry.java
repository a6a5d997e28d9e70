import javax.microedition.lcdui.Graphics;

final class ItemMenuEntry extends MenuItem {

    private final int itemIndex;

    /**
     * Category 7 goes to MenuItem, and itemIndex indexes Items.list.
     */
    ItemMenuEntry(String name, int action, int itemIndex) {
        super(name, 7, action);

        this.itemIndex = itemIndex;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        Items.list[itemIndex].draw(g, 7, x + ItemPanel.cellSize / 2, y + ItemPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onSelect() {
        {
            // The info panel is only rebuilt when this entry is already selected and the info
            // panel is showing. Otherwise selecting it does nothing here.
            if ((itemIndex == ItemPanel.selectedIndex) && (ItemPanel.infoVisible)) {
                    // Clearing first stops the lines from piling up across repeated selections.
                    ItemPanel.clearInfo();

                ItemPanel.addInfoLine(Items.list[itemIndex].name + "(" + Items.list[itemIndex].amount + GameTexts.unitSuffix + ")");
                ItemPanel.addInfoLine(GameTexts.positionLabel + MainCanvas.formatPosition(Items.list[itemIndex].position[0], Items.list[itemIndex].position[1], false));
                ItemPanel.addInfoLine(GameTexts.labels[2] + ": " + Items.list[itemIndex].grade);
                // The required-item line is only added when needsItem is set.
                if (Items.list[itemIndex].needsItem) {
                    ItemDef item = ItemDefs.getItemDef(Items.list[itemIndex].requiredItemId);

                    ItemPanel.addInfoLine(GameTexts.requiredItemLabel + ": " + item.label);
                }
                ItemPanel.addInfoLine(GameTexts.timeLabel + ": " + MainCanvas.formatTime(Items.list[itemIndex].time));

                ItemPanel.addInfoLine(GameActions.statusText());
            }
        }
    }
}
