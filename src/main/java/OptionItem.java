import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One row of an option panel (OptionListScreen): a value that steps through step states, 0 being
 * off; with step 2 it is a check box. The panel places it (rightX, rowY, columnWidth, rowHeight)
 * and draws its labels; the row draws the box and changes the value on fire, left/right or a tap.
 */
public final class OptionItem {

    /**
     * Music was muted by the quick toggle in the screen corner.
     */
    public static boolean musicMuted;

    public int columnWidth;
    public int rightX;
    public int rowY;
    public int rowHeight = MainCanvas.font.getLineHeight();
    private int step = 2;
    private int value;
    private boolean selected;
    private final MenuItem item;

    public OptionItem() {
        this.item = new MenuItem(GameTexts.changeLabel, new OptionToggleAction(this));
    }

    public final void setStep(int step) {
        this.step = step;
        if (this.value >= step) {
            this.value = 0;
        }
    }

    public final void setChecked(boolean checked) {
        this.value = checked ? 1 : 0;
    }

    public final boolean isChecked() {
        return this.value != 0;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Moves to the next state, back to 0 after the last.
     */
    public final void next() {
        this.value = (this.value + 1) % this.step;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * The soft key shown while this row is selected: it changes the value.
     */
    public final MenuItem getItem() {
        return this.item;
    }

    public final void handleKey(int keyCode) {
        if (keyCode == Canvas.KEY_NUM5) {
            next();
        }
    }

    public final void update() {
        if (this.selected && (MainCanvas.isKeyPressed(4) || MainCanvas.isKeyPressed(6))) {
            next();
        }
        if (MainCanvas.pointerPressed && MainCanvas.isPointerInside(this.rightX, this.rowY, this.columnWidth, this.rowHeight * 2)) {
            MainCanvas.pointerPressed = false;
            next();
        }
    }

    public final void paint(Graphics g) {
        int size = this.rowHeight;
        int x = this.rightX + (this.columnWidth - size) / 2;
        int y = this.rowY + this.rowHeight - size / 2;
        g.setColor(this.selected ? 0xFFE080 : 0xC8C8C8);
        g.drawRect(x, y, size, size);
        if (this.step == 2) {
            if (this.value != 0) {
                g.fillRect(x + 3, y + 3, size - 5, size - 5);
            }
        } else {
            MainCanvas.font.drawString(g, String.valueOf(this.value), x + size / 2, y, 2);
        }
    }
}
