/*
 * Draws one frame of a badge image at a fixed center, with a number over it.
 */
import javax.microedition.lcdui.Graphics;

public final class ValueBadge {

    private int x0, y0;
    private int frame;
    int value;

    public ValueBadge(int x0, int y0, int value, int frame) {
        this.x0 = x0;
        this.y0 = y0;
        this.value = value;
        this.frame = frame;
    }

    public final void draw(Graphics g) {
        // The image id depends on whether the screen is wider than 200.
        SpriteImage badge = ObjectDefs.getImage((short) (MainCanvas.screenWidth > 200 ? 870 : 871));
        // A frame of -1 means nothing is drawn, not even the number.
        if (badge.frame == -1) {
            return;
        }
        // The source y is frame times frameHeight, which selects one row of a vertical strip.
        g.drawRegion(badge.image, 0, frame * IconMetrics.frameHeight, IconMetrics.frameWidth, IconMetrics.frameHeight, 0, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
        BitmapFont f = MainCanvas.largeFont;
        if (MainCanvas.screenWidth <= 200) {
            f = MainCanvas.smallFont;
        }
        // While highlightTicks is positive, the highlight font overrides the choice made by screen
        // width.
        if (MainCanvas.highlightTicks > 0) {
            f = MainCanvas.highlightFont;
        }
        // The number is raised half a row above the badge center.
        f.drawText(g, String.valueOf(value), x0, y0 - BaseScreen.rowHeight / 2, 2);


    }
}
