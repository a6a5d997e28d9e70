/*
 * Menu item bound to command code 14 that draws icon 61 in place of its text label.
 */
import javax.microedition.lcdui.Graphics;

final class ShopIconMenuItem extends MenuItem {
    ShopIconMenuItem(String label) {
        // 14 is passed to MenuItem as the item's command code, with no Action object.
        super(label, 14);
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        Icons.drawIcon(graphics, 61, x, y, 3);
    }
}
