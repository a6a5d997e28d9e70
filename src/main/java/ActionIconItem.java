import javax.microedition.lcdui.Graphics;

final class ActionIconItem
extends MenuCommand {
    ActionIconItem(String text, CommandAction action) {
        super(text, action);
    }

    public final void drawLabel(Graphics graphics, int x, int y) {
        // Same as CommandIconItem, but draws tile 1.
        FarmScreen.cutSprite.drawTileTransformed(1, x, y, 0, 3, graphics);
    }
}
