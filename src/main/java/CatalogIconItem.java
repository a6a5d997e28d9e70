/*
 * Menu item that draws its item id's sprite through GameData, anchor 3, in place of a text label.
 */
import javax.microedition.lcdui.Graphics;

final class CatalogIconItem extends MenuItem {
    private final short itemId;

    CatalogIconItem(String label, Action action, short itemId) {
        super(label, action);
        this.itemId = itemId;
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        GameData.drawSprite(graphics, this.itemId, x, y, 3);
    }
}
