import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The framed panel with a title tab that list, settings and chat screens share (one instance):
 * setup sizes and centres it, paint draws it with MainCanvas.painter. headerHeight is the height
 * of its title strip, height the whole panel's. With several tabs (setCapacity) the selected one carries the
 * title; setItemFlag(4, i) makes tab i blink. fontA/fontB are small arrow sheets (frame 0 white,
 * frame 1 yellow, pointing left; mirror them for right).
 */
public final class TitlePanel {

    private static TitlePanel instance;

    public static int headerHeight = MainCanvas.titleFont.getLineHeight() + 10;
    public static TileSheet fontA = new TileSheet(arrows(), 6 * BaseScreen.uiScale, 9 * BaseScreen.uiScale);
    public static TileSheet fontB = fontA;

    public int left;
    public int top;
    public int width;
    public int height;
    public int selected;
    public int itemHeight = headerHeight - 6;
    public int itemWidth;
    public int[] itemTimes = new int[1];
    public int[] itemFlags = new int[1];
    private String title = "";

    public static TitlePanel getInstance() {
        if (instance == null) {
            instance = new TitlePanel();
        }
        return instance;
    }

    /** Two arrow frames stacked vertically, drawn into an ARGB image. */
    private static Image arrows() {
        int w = 6 * BaseScreen.uiScale;
        int h = 9 * BaseScreen.uiScale;
        int[] argb = new int[w * h * 2];
        for (int f = 0; f < 2; ++f) {
            int color = f == 0 ? 0xFFFFFFFF : 0xFFFFE040;
            for (int row = 0; row < h; ++row) {
                int reach = w - w * Math.abs(2 * row - (h - 1)) / h;
                for (int col = w - reach; col < w; ++col) {
                    argb[(f * h + row) * w + col] = color;
                }
            }
        }
        return Image.createRGBImage(argb, w, h * 2, true);
    }

    /**
     * Sizes the panel to width x height (height includes the title strip) and centres it below
     * the top bar. The title sits on one tab as wide as its text; tabCount is the number of tabs (the
     * chat's tab count, 1 for the other callers).
     */
    public final void setup(String title, int width, int height, int tabCount) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.itemWidth = MainCanvas.titleFont.getWidth(title) + 20 * BaseScreen.uiScale;
        this.left = (MainCanvas.screenWidth - width) / 2;
        this.top = MainCanvas.topBarHeight + (MainCanvas.screenHeight - MainCanvas.topBarHeight - MainCanvas.softKeyHeight - height) / 2;
        setCapacity(tabCount);
    }

    /** Number of tabs. */
    public final void setCapacity(int count) {
        if (count < 1) {
            count = 1;
        }
        if (this.itemFlags.length != count) {
            int[] flags = new int[count];
            int[] times = new int[count];
            System.arraycopy(this.itemFlags, 0, flags, 0, Math.min(count, this.itemFlags.length));
            System.arraycopy(this.itemTimes, 0, times, 0, Math.min(count, this.itemTimes.length));
            this.itemFlags = flags;
            this.itemTimes = times;
        }
        if (this.selected >= count) {
            this.selected = count - 1;
        }
    }

    public final void setItemFlag(int flag, int index) {
        if (index >= 0 && index < this.itemFlags.length) {
            this.itemFlags[index] = flag;
            this.itemTimes[index] = MainCanvas.frameCount;
        }
    }

    /** Selects tab index and shows title on it. */
    public final void select(String title, int index) {
        this.title = title;
        this.selected = index;
        this.itemWidth = MainCanvas.titleFont.getWidth(title) + 20 * BaseScreen.uiScale;
    }

    /** -1 or 1 when a press hits the left or right end of the title strip, else 0. */
    public final int findHit() {
        if (!MainCanvas.isPointerInside(this.left, this.top, this.width, headerHeight)) {
            return 0;
        }
        if (MainCanvas.pointerX < this.left + this.width / 4) {
            return -1;
        }
        return MainCanvas.pointerX >= this.left + this.width * 3 / 4 ? 1 : 0;
    }

    public final void paint(Graphics g) {
        int[] flags = {this.itemFlags[this.selected]};
        int[] times = {this.itemTimes[this.selected]};
        MainCanvas.painter.drawShape(g, this.left, this.top, this.height, this.width, 0, 0, this.itemHeight, this.itemWidth, headerHeight, 1, 0, times, flags, this.title);
        if (this.itemFlags.length > 1) {
            // The arrows turn yellow while another tab is flagged.
            int frame = 0;
            for (int i = 0; i < this.itemFlags.length; ++i) {
                if (i != this.selected && (this.itemFlags[i] & 4) != 0) {
                    frame = 1;
                }
            }
            int arrowY = this.top + (headerHeight - fontA.tileHeight) / 2;
            fontA.drawFrame(frame, this.left + 6, arrowY, 0, 0, g);
            fontA.drawFrame(frame, this.left + this.width - 6 - fontA.tileWidth, arrowY, 2, 0, g);
        }
    }

    public static void fillBox(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
