/*
 * One shared vertical scroll bar. setRange sizes the thumb from the content and view heights,
 * animateTo records a scroll move and moves the thumb, and paint draws the thumb. animateTo and
 * paint act only while the bar is shown and the move is larger than 5, key 2 or 8 is held, or the
 * scroller is dragging, so the thumb shows only during scrolling.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    private static ScrollBar instance;
    private int viewHeight;
    private int contentHeight;
    private int thumbHeight;
    // thumb position in hundredths of a pixel
    private int thumbOffset;
    private int position;
    private int target;
    private boolean hidden = false;

    public static ScrollBar getInstance() {
        return instance == null ? (instance = new ScrollBar()) : instance;
    }

    public final void setRange(int contentHeight, int viewHeight) {
        // Content shorter than the view hides the bar, and so does no content (a view not laid out
        // yet has a negative height).
        if (contentHeight < viewHeight || contentHeight == 0) {
            this.hidden = true;
        } else {
            this.hidden = false;
            this.viewHeight = viewHeight;
            this.contentHeight = contentHeight;
            // The thumb is the view height scaled by the visible share; e.g. view 200 and content
            // 400 give 100. A result below 1 is raised to 1.
            this.thumbHeight = viewHeight * viewHeight / contentHeight;
            if (this.thumbHeight <= 0) {
                this.thumbHeight = 1;
            }
        }
    }

    public final void animateTo(int from, int to) {
        this.position = from;
        this.target = to;
        if (!this.hidden && (MathUtil.abs(to - from) > 5 || (MainCanvas.keyStates[2] || MainCanvas.keyStates[8]) ||
                MainCanvas.scroller.dragging)) {
            // The offset is the start position as a whole percent of the content height, times the
            // view height, so it is kept in hundredths; e.g. content 400, view 200 and from 100
            // give 25 percent, 5000, drawn 50 down.
            to = this.contentHeight * 100 / 100;
            from = from * 100 / to;
            to = this.viewHeight * 100 / 100;
            this.thumbOffset = from * to;
        }
    }

    public final void paint(Graphics g, int x) {
        if (!this.hidden && (MathUtil.abs(this.target - this.position) > 5 || (MainCanvas.keyStates[2] || MainCanvas.keyStates[8]) ||
                MainCanvas.scroller.dragging)) {
            g.setColor(6201499);
            // The clip runs one unit past each side of the 4-wide thumb and past both ends of the
            // view.
            g.setClip(x - 1, -1, 6, this.viewHeight + 2);
            g.fillRect(x, 0 + this.thumbOffset / 100, 4, this.thumbHeight);
        }
    }
}
