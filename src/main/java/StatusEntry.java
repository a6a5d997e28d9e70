/*
 * Menu item drawn as one of two icons, chosen by whether LandScreen's city info has a positive
 * dropCount.
 */
import javax.microedition.lcdui.Graphics;

final class StatusEntry extends MenuItem {
    StatusEntry(String label) {
        super(label, 13);
    }

    public final void drawLabel(Graphics g, int x, int y) {
        if (LandScreen.cityInfo.dropCount > 0) {
            Icons.drawIcon(g, 64, x, y, 3);
        } else {
            Icons.drawIcon(g, 63, x, y, 3);
        }
    }
}
