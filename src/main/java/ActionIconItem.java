/*
 * Menu entry bound to an action; its label is frame 1 of LandScreen.cutSprite.
 */
import javax.microedition.lcdui.Graphics;

final class ActionIconItem
extends MenuItem {
    ActionIconItem(String text, Action action) {
        super(text, action);
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        LandScreen.cutSprite.drawFrame(1, x, y, 0, 3, graphics);
    }
}
