/*
 * Draws and runs the canvas' modal boxes. Each constructor sizes the box from the screen and
 * fonts, then place centres it above the soft-key strip. Each frame, update turns keys and taps
 * into the same command codes the soft-key items carry. onCommand handles a code by first removing
 * the box from MainCanvas.dialog or MainCanvas.menu and then running the action or the chosen
 * item. A loading box ignores all input, so only other code can remove it, and paint draws the
 * overlay, the frame, then either the wrapped text or the title and scrolled rows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The canvas' own boxes: a message with OK, a yes/no question, a loading box without keys (text
 * and moving dots), or a titled list of MenuItems (showMenu). Shown through MainCanvas.showX, as
 * the dialog or, for the list, as the menu.
 */
public final class MessageDialog extends FrameScreen {

    private static final int CMD_OK = 1;
    private static final int CMD_CLOSE = 2;
    private static final int CMD_SELECT = 3;

    /**
     * Wrapped message text, or for a list the wrapped title; its length drives headerHeight and
     * the box height.
     */
    private String[] lines;
    private Vector items;
    private Action action;
    private boolean loading;
    private int selected;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int rowHeight;

    /** A message (OK runs action, if any) or, with question, a yes/no box. */
    public MessageDialog(String text, Action action, boolean question) {
        this.action = action;
        if (question) {
            this.firstItem = new MenuItem(GameTexts.yesLabel, CMD_OK);
            this.thirdItem = new MenuItem(GameTexts.noLabel, CMD_CLOSE);
        } else {
            this.firstItem = new MenuItem(GameTexts.okLabel, CMD_OK);
        }
        setText(text);
    }

    /** A loading box. */
    public MessageDialog(String text) {
        this.loading = true;
        setText(text);
    }

    /** A list of MenuItems under a title (wrapped to the box). */
    public MessageDialog(String title, Vector items) {
        this.items = items;
        this.firstItem = new MenuItem(GameTexts.selectLabel, CMD_SELECT);
        this.thirdItem = new MenuItem(GameTexts.closeLabel, CMD_CLOSE);
        // Each row is a font line plus 6 pixels of padding, the same height used for painting,
        // scrolling and tap hit-testing.
        this.rowHeight = MainCanvas.font.getLineHeight() + 6;
        this.boxWidth = MainCanvas.titleFont.getWidth(title) + 30;
        for (int i = 0; i < items.size(); ++i) {
            int width = MainCanvas.font.getWidth(((MenuItem) items.elementAt(i)).text) + 30;
            if (width > this.boxWidth) {
                this.boxWidth = width;
            }
        }
        // The widest of the title and items, each with a 30-pixel margin, is capped 20 pixels
        // below the screen width, and the title is then wrapped to the box less 20.
        this.boxWidth = Math.min(this.boxWidth, MainCanvas.screenWidth - 20);
        this.lines = MainCanvas.titleFont.splitLines(title, this.boxWidth - 20);
        this.boxHeight = headerHeight() + this.rowHeight * items.size() + 4;
        // Tall lists are cut to fit above the soft keys with 20 pixels to spare, and firstRow then
        // scrolls the rows inside this height.
        int maxHeight = MainCanvas.screenHeight - MainCanvas.softKeyHeight - 20;
        if (this.boxHeight > maxHeight) {
            this.boxHeight = maxHeight;
        }
        place();
    }

    public final void setText(String text) {
        this.boxWidth = MainCanvas.screenWidth - 40;
        this.lines = MainCanvas.font.splitLines(text, this.boxWidth - 20);
        int widest = 0;
        for (int i = 0; i < this.lines.length; ++i) {
            widest = Math.max(widest, MainCanvas.font.getWidth(this.lines[i]));
        }
        // The box shrinks to the widest line plus 20 but never below half the screen: on a
        // 240-pixel screen, text 100 wide wraps at 180 and gives min(200, 120) = 120, which equals
        // the 120 minimum.
        this.boxWidth = Math.max(Math.min(this.boxWidth, widest + 20), MainCanvas.screenWidth / 2);
        // A loading box gets one more line for the moving dots drawn under the text.
        this.boxHeight = this.lines.length * MainCanvas.font.getLineHeight() + 20 + (this.loading ? MainCanvas.font.getLineHeight() : 0);
        place();
    }

    private void place() {
        this.boxX = (MainCanvas.screenWidth - this.boxWidth) / 2;
        this.boxY = (MainCanvas.screenHeight - MainCanvas.softKeyHeight - this.boxHeight) / 2;
    }

    private void close() {
        // Only a slot this box still holds is cleared, so closing never removes a different box
        // that has since taken the slot.
        if (MainCanvas.dialog == this) {
            MainCanvas.dialog = null;
        }
        if (MainCanvas.menu == this) {
            MainCanvas.menu = null;
        }
    }

    private int headerHeight() {
        return this.lines.length * MainCanvas.titleFont.getLineHeight() + 8;
    }

    /** Rows that fit in the box, and the first one shown so that the selection stays visible. */
    private int firstRow() {
        // With 5 rows visible and the selection on row 7, rows 3 to 7 are shown; while the
        // selection is within the first 5, nothing scrolls.
        int visible = (this.boxHeight - headerHeight() - 4) / this.rowHeight;
        return this.selected < visible ? 0 : this.selected - visible + 1;
    }

    public final void onCommand(int code, int param) {
        switch (code) {
            case CMD_OK:
                // Closing comes before the action, so a box the action opens itself is not cleared
                // by close.
                close();
                if (this.action != null) {
                    this.action.execute();
                }
                break;
            case CMD_CLOSE:
                close();
                break;
            case CMD_SELECT:
                close();
                // An empty list just closes; otherwise the selected item fires.
                if (this.items.size() > 0) {
                    ((MenuItem) this.items.elementAt(this.selected)).fire();
                }
                break;
            default:
                break;
        }
    }

    public final void update() {
        if (this.loading) {
            // A loading box skips all key and pointer handling and never reaches super.update.
            return;
        }
        if (this.items != null) {
            int count = this.items.size();
            if (MainCanvas.isKeyPressed(2) && count > 0) {
                // The selection wraps both ways: with 4 items, key 2 on row 0 moves to (0 + 3) % 4
                // = 3, and key 8 on row 3 moves back to 0.
                this.selected = (this.selected + count - 1) % count;
            } else if (MainCanvas.isKeyPressed(8) && count > 0) {
                this.selected = (this.selected + 1) % count;
            } else if (MainCanvas.isKeyPressed(5)) {
                onCommand(CMD_SELECT, -1);
                return;
            }
            int top = this.boxY + headerHeight();
            if (MainCanvas.isPointerTapped() && MainCanvas.isPointerInside(this.boxX, top, this.boxWidth, this.boxHeight - (top - this.boxY))) {
                // The tapped row is counted from below the header and offset by the scroll; taps
                // in the empty space under the last row fall through.
                int row = firstRow() + (MainCanvas.pointerY - top) / this.rowHeight;
                if (row < count) {
                    this.selected = row;
                    onCommand(CMD_SELECT, -1);
                    return;
                }
            }
        } else if (MainCanvas.isKeyPressed(5)) {
            // Key 5 on a message or a question acts as OK or yes.
            onCommand(CMD_OK, -1);
            return;
        }
        super.update();
    }

    public final void paint(Graphics g) {
        MainCanvas.paintOverlay(g);
        MainCanvas.painter.drawFrame(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 0);
        int y = this.boxY + 10;
        if (this.items != null) {
            y = this.boxY + 4;
            for (int i = 0; i < this.lines.length; ++i) {
                MainCanvas.titleFont.drawString(g, this.lines[i], MainCanvas.centerX, y, 2);
                y += MainCanvas.titleFont.getLineHeight();
            }
            y = this.boxY + headerHeight();
            // Rows are clipped to the area under the header so scrolled or cut-off rows do not
            // spill over the frame; resetClip restores the clip afterwards.
            g.setClip(this.boxX, y, this.boxWidth, this.boxHeight - (y - this.boxY) - 2);
            for (int i = firstRow(); i < this.items.size(); ++i) {
                if (i == this.selected) {
                    MainCanvas.painter.drawSelection(g, this.boxX + 4, y, this.boxWidth - 8, this.rowHeight);
                }
                MainCanvas.font.drawString(g, ((MenuItem) this.items.elementAt(i)).text, this.boxX + 12, y + 3, 0);
                y += this.rowHeight;
            }
            MainCanvas.resetClip(g);
        } else {
            for (int i = 0; i < this.lines.length; ++i) {
                MainCanvas.font.drawString(g, this.lines[i], MainCanvas.centerX, y, 2);
                y += MainCanvas.font.getLineHeight();
            }
            if (this.loading) {
                // Zero to three dots, one more every 5 frames: frameCount 12 gives 12 / 5 % 4 = 2,
                // so two dots.
                String dots = "...".substring(0, MainCanvas.frameCount / 5 % 4);
                MainCanvas.font.drawString(g, dots, MainCanvas.centerX, y, 2);
            }
        }
        super.paint(g);
    }
}
