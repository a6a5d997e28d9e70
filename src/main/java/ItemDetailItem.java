/*
 * Menu entry that draws an item sprite centred in an InfoPanel cell. When selected while its kind
 * matches the current tab, it fills InfoPanel with the item's type label and name, its price, its
 * description and the owner's name.
 */
import javax.microedition.lcdui.Graphics;

final class ItemDetailItem extends MenuItem {
    private final SpriteObject item;
    private final byte kind;

    ItemDetailItem(InfoPanel inventory, String label, Action action, SpriteObject item, byte kind) {
        super(label, action);
        this.item = item;
        this.kind = kind;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Adds half the cell size to each coordinate so the sprite sits at the cell's centre.
        this.item.draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);

    }

    public final void onSelect() {
        if (this.kind == InfoPanel.currentTab) {
            InfoPanel.clear();
            InfoPanel.setSelected(item);

            String kindText = "";
            // anchorX picks the clothing-type prefix; any value other than 20, 10, 40 or 50 leaves
            // it empty, so only the name shows.
            if (this.item.anchorX == 20) {
                kindText = GameTexts.trousersLabel;
            } else if (this.item.anchorX == 10) {
                kindText = GameTexts.shirtLabel;
            } else if (this.item.anchorX == 40) {
                kindText = GameTexts.accessoryLabel;
            } else if (this.item.anchorX == 50) {
                kindText = GameTexts.specialLabel;
            }


            InfoPanel.addLine(kindText + GameData.getItemName(this.item));

            InfoPanel.addLine(MainCanvas.formatPrice(this.item.offsets[0], this.item.offsets[1], true));

            InfoPanel.addLine(GameTexts.detailLabel + GameData.getItemDescription(this.item));

            InfoPanel.addLine(GameTexts.infoLabels[0] + InfoPanel.owner.name);


        }

    }
}
