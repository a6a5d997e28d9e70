/*
 * A menu entry 90 high that draws an object sprite above two text lines, all placed relative to
 * the entry's vertical middle.
 */
import javax.microedition.lcdui.Graphics;

final class TwoLineMenuItem
        extends MenuItem {
    private final ObjectDef icon;
    private final int height;
    private final String firstLine;
    private final String secondLine;

    TwoLineMenuItem(String title, Action menu, ObjectDef sprite, String subtitle1, String subtitle2) {
        super(title, menu);
        this.icon = sprite;
        this.height = 90;
        this.firstLine = subtitle1;
        this.secondLine = subtitle2;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Everything is stacked upward from the middle: the bold first line is smallGap above it,
        // the plain second line one rowHeight higher, and the sprite's bottom 5 above that; e.g. y
        // 0, smallGap 4 and rowHeight 20 give 41, 21 and 16.
        ObjectDefs.drawSprite(g, this.icon.originY, x, y + this.height / 2 - BaseScreen.smallGap - BaseScreen.rowHeight - 5, 33);
        MainCanvas.boldFont.drawString(g, this.firstLine, x, y + this.height / 2 - BaseScreen.smallGap, 2);
        MainCanvas.plainFont.drawString(g, this.secondLine, x, y + this.height / 2 - BaseScreen.smallGap - BaseScreen.rowHeight, 2);
    }
}
