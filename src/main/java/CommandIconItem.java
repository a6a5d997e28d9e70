/*
 * Menu entry with command 1 whose label is frame 0 of LandScreen.cutSprite.
 */
import javax.microedition.lcdui.Graphics;

final class CommandIconItem
extends MenuItem {
    CommandIconItem(String text) {
        super(text, 1);
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        LandScreen.cutSprite.drawFrame(0, x, y, 0, 3, graphics);
    }
}
