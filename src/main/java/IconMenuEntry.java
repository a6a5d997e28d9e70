/*
 * Menu entry, built with fixed argument 12, whose label draws icon 62 centered on the point given.
 */
import javax.microedition.lcdui.Graphics;

final class IconMenuEntry extends MenuItem {

    IconMenuEntry(String str) {
        super(str, 12);
    }

    public final void drawLabel(Graphics g, int x, int y) {
        Icons.drawIcon(g, 62, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
