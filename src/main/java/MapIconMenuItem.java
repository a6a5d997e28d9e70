/*
 * A menu entry whose label is one frame of the shared cut icon sprite, chosen by iconId.
 */
import javax.microedition.lcdui.Graphics;

public final class MapIconMenuItem
        extends MenuItem {
    private final int iconId;

    public MapIconMenuItem(String text, Action handler, int iconId) {
        super(text, handler);
        this.iconId = iconId;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        LandScreen.cutIcon.drawFrame(this.iconId, x, y, 0, 3, g);
    }
}
