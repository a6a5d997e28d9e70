import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one UiRenderer (MainCanvas.painter): boxes, panels with a title tab, the selection bar, the
 * soft-key bar and the notice line. Colours are fixed: dark blue bodies with a gold border.
 */
public final class Skin implements UiRenderer {

    private static final int BODY = 0x1C2A4A;
    private static final int BORDER = 0xC8A050;
    private static final int HEADER = 0x3A5A9A;
    private static final int SELECTION = 0x4A78C8;
    private static final int BAR_TOP = 0x3A4868;
    private static final int BAR_BOTTOM = 0x101828;
    private static final int NOTICE_FRAMES = 60;

    /** Set when the screen size changed: the soft-key bar image is built again. */
    public boolean dirty = true;
    private Image barImage;
    private String notice;
    private int noticeTimer;
    /** The soft key last fired by a tap, highlighted for a few frames. */
    private int pressedIndex = -1;
    public int pressTimer;

    public final void reset() {
        this.notice = null;
        this.noticeTimer = 0;
        this.pressedIndex = -1;
        this.pressTimer = 0;
    }

    public final void setNotice(String text) {
        this.notice = text;
        this.noticeTimer = NOTICE_FRAMES;
    }

    /** The notice line at the top while its time runs. */
    public final void paint(Graphics g) {
        if (this.noticeTimer > 0 && this.notice != null) {
            --this.noticeTimer;
            BitmapFont font = MainCanvas.statusFont;
            int width = Math.min(font.getWidth(this.notice) + 16, MainCanvas.screenWidth - 8);
            int y = MainCanvas.topBarHeight + 4;
            drawFrame(g, MainCanvas.centerX - width / 2, y, width, font.getLineHeight() + 6, 0);
            font.drawString(g, this.notice, MainCanvas.centerX, y + 3, 2);
        }
    }

    /** A box: body colour, a gold border and a darker inner line. Style 1 has no body fill. */
    public final void drawFrame(Graphics g, int x, int y, int width, int height, int style) {
        if (style != 1) {
            g.setColor(BODY);
            g.fillRoundRect(x, y, width, height, 8, 8);
        }
        g.setColor(BORDER);
        g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
        g.setColor(BAR_BOTTOM);
        g.drawRoundRect(x + 1, y + 1, width - 3, height - 3, 6, 6);
    }

    /**
     * A panel (height before width, as the callers pass them) with tabCount title tabs of
     * tabWidth x tabHeight centred in its headerHeight-high top, moved by offsetX/offsetY; the
     * selected tab carries the title. A tab whose flag has bit 4 blinks, timed by its tabTimes
     * entry.
     */
    public final void drawShape(Graphics g, int x, int y, int height, int width, int offsetX, int offsetY, int tabHeight, int tabWidth, int headerHeight, int tabCount, int selectedTab, int[] tabTimes, int[] tabFlags, String title) {
        drawFrame(g, x, y, width, height, 0);
        g.setColor(HEADER);
        g.fillRect(x + 3, y + 3, width - 6, headerHeight - 3);
        int tabsLeft = x + (width - tabCount * tabWidth) / 2 + offsetX;
        int tabTop = y + (headerHeight - tabHeight) / 2 + offsetY;
        for (int i = 0; i < tabCount; ++i) {
            int tabX = tabsLeft + i * tabWidth;
            boolean blink = tabFlags != null && i < tabFlags.length && (tabFlags[i] & 4) != 0
                    && tabTimes != null && i < tabTimes.length && (MainCanvas.frameCount + tabTimes[i]) % 10 < 5;
            g.setColor(blink ? BORDER : i == selectedTab % tabCount ? SELECTION : BODY);
            g.fillRoundRect(tabX + 1, tabTop, tabWidth - 2, tabHeight, 6, 6);
        }
        MainCanvas.titleFont.drawString(g, title, tabsLeft + (selectedTab % tabCount) * tabWidth + tabWidth / 2, tabTop + (tabHeight - MainCanvas.titleFont.getLineHeight()) / 2, 2);
    }

    public final void drawSelection(Graphics g, int x, int y, int width, int height) {
        g.setColor(SELECTION);
        g.fillRoundRect(x, y, width, height, 6, 6);
        g.setColor(0x8CB4F0);
        g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
    }

    /** A label in the skin's text style. */
    public final void draw(Graphics g, String text, int x, int y, int align) {
        MainCanvas.textFont.drawString(g, text, x, y, align);
    }

    public final int measure(String text) {
        return MainCanvas.textFont.getWidth(text);
    }

    /**
     * The soft-key bar background along the bottom of the screen. Like paintCommands it drops any
     * translation and clip a screen left, since the bar always sits at the screen's bottom.
     */
    public final void paintCommandBar(Graphics g) {
        MainCanvas.resetClip(g);
        if (!this.visible) {
            return;
        }
        int height = MainCanvas.softKeyHeight;
        if (this.dirty || this.barImage == null) {
            this.dirty = false;
            this.barImage = Image.createImage(MainCanvas.screenWidth, height);
            Graphics bar = this.barImage.getGraphics();
            for (int i = 0; i < height; ++i) {
                bar.setColor(blend(BAR_TOP, BAR_BOTTOM, i, height));
                bar.drawLine(0, i, MainCanvas.screenWidth, i);
            }
            bar.setColor(BORDER);
            bar.drawLine(0, 0, MainCanvas.screenWidth, 0);
        }
        g.drawImage(this.barImage, 0, MainCanvas.screenHeight - height, Graphics.TOP | Graphics.LEFT);
    }

    private static int blend(int from, int to, int step, int steps) {
        int r = ((from >> 16 & 0xFF) * (steps - step) + (to >> 16 & 0xFF) * step) / steps;
        int gr = ((from >> 8 & 0xFF) * (steps - step) + (to >> 8 & 0xFF) * step) / steps;
        int b = ((from & 0xFF) * (steps - step) + (to & 0xFF) * step) / steps;
        return r << 16 | gr << 8 | b;
    }

    /** The labels of the three soft keys, in their buttons; null items are left out. */
    public final void paintCommands(Graphics g, MenuItem left, MenuItem right, MenuItem center) {
        MainCanvas.resetClip(g);
        MenuItem[] items = {left, center, right};
        int y = MainCanvas.screenHeight - MainCanvas.softKeyHeight + (MainCanvas.softKeyHeight - MainCanvas.softKeyFont.getLineHeight()) / 2;
        for (int i = 0; i < 3; ++i) {
            if (items[i] == null || items[i].text == null) {
                continue;
            }
            BitmapFont font = i == this.pressedIndex && this.pressTimer > 0 ? MainCanvas.pressedFont : MainCanvas.softKeyFont;
            int x = i == 0 ? 4 : i == 1 ? MainCanvas.centerX : MainCanvas.screenWidth - 4;
            font.drawString(g, items[i].text, x, y, i == 0 ? 0 : i == 1 ? 2 : 1);
        }
        if (this.pressTimer > 0) {
            --this.pressTimer;
        }
    }

    public final void drawButtons(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        paintCommandBar(g);
        paintCommands(g, left, right, center);
    }

    /** The soft key (0 left, 1 centre, 2 right) under the pointer, or -1 off the bar. */
    public final int getSelectedIndex() {
        if (MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.softKeyHeight) {
            return -1;
        }
        for (int i = 0; i < 3; ++i) {
            Box key = MainCanvas.softKeys[i];
            if (MainCanvas.pointerX >= key.originX && MainCanvas.pointerX < key.originX + key.width) {
                return i;
            }
        }
        return -1;
    }

    /** A tap released on a soft key fires its item. */
    public final void updateCommands(MenuItem left, MenuItem right, MenuItem center) {
        if (!MainCanvas.isPointerTapped()) {
            return;
        }
        int index = getSelectedIndex();
        MenuItem item = index == 0 ? left : index == 1 ? center : index == 2 ? right : null;
        if (item != null) {
            this.pressedIndex = index;
            this.pressTimer = 4;
            MainCanvas.pointerReleased = false;
            MainCanvas.menuOpen = false;
            item.fire();
        }
    }

    /** The plain background of a full-screen list: the body colour over the whole screen. */
    public final void paintBackground(Graphics g) {
        g.setColor(BODY);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }


    /**
     * A grid of columns x rows cells centred on the screen, starting at row firstRow of cells
     * (icon ids, drawn with Icons); the selected cell is highlighted.
     */
    public final void drawGrid(Graphics g, int cellSize, int columns, int rows, int firstRow, int selected, int[] cells) {
        int left = MainCanvas.centerX - cellSize * columns / 2;
        int top = MainCanvas.centerY - cellSize * rows / 2;
        for (int row = 0; row < rows; ++row) {
            for (int column = 0; column < columns; ++column) {
                int index = (firstRow + row) * columns + column;
                if (cells == null || index >= cells.length) {
                    return;
                }
                int x = left + column * cellSize;
                int y = top + row * cellSize;
                if (index == selected) {
                    drawSelection(g, x + 1, y + 1, cellSize - 2, cellSize - 2);
                }
                Icons.drawIcon(g, cells[index], x + cellSize / 2, y + cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }


    /** One icon-grid cell: a framed box, with the selection drawn over it when flags has 0x4. */
    public final void drawCell(Graphics g, int x, int y, int width, int height, int flags) {
        drawFrame(g, x, y, width, height, 0);
        if ((flags & 0x4) != 0) {
            drawSelection(g, x, y, width, height);
        }
    }

    /** Whether the soft-key bar background is drawn; a server form (HandlerSwitcher.showForm) hides it. */
    public boolean visible = true;

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
