/*
 * A menu entry of kind 8 that draws its item's icon centred in an info panel cell and, when
 * selected, fills the visible info panel with the item's details.
 */
import javax.microedition.lcdui.Graphics;

final class InfoMenuItem
        extends MenuItem {
    private final ItemInfo info;

    private final int slot;

    InfoMenuItem(String text, int number, ItemInfo info, int index) {
        super(text, 8, number);
        this.info = info;
        this.slot = index;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        Icons.drawImage(g, this.info.maxLevel, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
    }

    public final void onSelect() {
        // Slots are counted after the seed entries, so the selected index minus the seed count
        // must equal this slot; e.g. with 10 seeds, index 12 matches slot 2. Nothing changes while
        // the panel is hidden.
        if (this.slot == InfoPanel.selectedIndex - GameData.seeds.length &&
                InfoPanel.visible) {
            InfoPanel.clear();
            InfoPanel.addLine(new StringBuffer().append(this.info.label).append("(").append(this.info.value).append(GameTexts.unitSuffix).append(")").toString());
            // The price line is formatted from the item's two range values.
            InfoPanel.addLine(new StringBuffer().append(GameTexts.priceLabel).append(MainCanvas.formatPrice(this.info.range[0], this.info.range[1], false)).toString());
            InfoPanel.addLine(this.info.description);
            InfoPanel.addLine(GameTexts.infoFooter);
        }
    }
}
