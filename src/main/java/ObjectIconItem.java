/*
 * A menu entry whose label is drawn as a frame of the world tile set rather than as its text.
 */
import javax.microedition.lcdui.Graphics;

final class ObjectIconItem
        extends MenuItem {
    /**
     * Frame index into World.tileSet that drawLabel draws.
     */
    private final int iconId;

    ObjectIconItem(String text, int rotation, int iconId) {
        super(text, 17, rotation);
        this.iconId = iconId;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Drawn centred, shifted one pixel right and down.
        World.tileSet.drawFrame(this.iconId, x + 1, y + 1, 0, 3, g);
    }
}
