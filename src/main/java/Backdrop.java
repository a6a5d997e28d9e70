import javax.microedition.lcdui.Graphics;

/**
 * The animated background of the menu screens (character look, category list): a sky gradient
 * behind, and clouds in front that drift to the right one pixel every other frame.
 */
public final class Backdrop {

    private static final int SKY_TOP = 0x3A78C8;
    private static final int SKY_BOTTOM = 0xA8D8F0;
    private static final int CLOUD = 0xF4F8FC;

    private final int[] cloudX = {10, 90, 170};
    private final int[] cloudY = {30, 70, 45};
    private int ticks;

    /** One frame: the clouds move and wrap around at the right edge. */
    public final void tick() {
        if (++this.ticks % 2 != 0) {
            return;
        }
        for (int i = 0; i < this.cloudX.length; ++i) {
            if (++this.cloudX[i] > MainCanvas.screenWidth) {
                this.cloudX[i] = -40 * BaseScreen.uiScale;
            }
        }
    }

    public final void paintBack(Graphics g) {
        int height = MainCanvas.screenHeight;
        for (int y = 0; y < height; y += 4) {
            int r = ((SKY_TOP >> 16 & 0xFF) * (height - y) + (SKY_BOTTOM >> 16 & 0xFF) * y) / height;
            int gr = ((SKY_TOP >> 8 & 0xFF) * (height - y) + (SKY_BOTTOM >> 8 & 0xFF) * y) / height;
            int b = ((SKY_TOP & 0xFF) * (height - y) + (SKY_BOTTOM & 0xFF) * y) / height;
            g.setColor(r << 16 | gr << 8 | b);
            g.fillRect(0, y, MainCanvas.screenWidth, 4);
        }
    }

    public final void paintFront(Graphics g) {
        g.setColor(CLOUD);
        int w = 40 * BaseScreen.uiScale;
        int h = 14 * BaseScreen.uiScale;
        for (int i = 0; i < this.cloudX.length; ++i) {
            int y = this.cloudY[i] * BaseScreen.uiScale;
            g.fillArc(this.cloudX[i], y, w, h, 0, 360);
            g.fillArc(this.cloudX[i] + w / 4, y - h / 2, w / 2, h, 0, 360);
        }
    }
}
