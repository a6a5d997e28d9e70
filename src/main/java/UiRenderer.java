import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Rendering contract for the game's panels, lists, buttons and HUD. Every drawing method takes the
 * Graphics to paint on as its first argument, so an implementation gets its target on each call.
 */
public interface UiRenderer {
    void drawPanel(Graphics graphics, int x, int y, int width, int height, GameObject object, boolean selected);

    void drawFrame(Graphics graphics, int x, int y, int width, int height, int style, int color, int anchor);

    void drawShape(Graphics graphics, int x, int y, int width, int height, int left, int top, int right, int bottom, int color, int borderColor, int style, int[] xs, int[] ys, String label);

    /**
     * The three soft-key items arrive in left, center, right order. setButtons and drawMenuButtons
     * use the same order.
     */
    void drawButtons(Graphics graphics, MenuItem left, MenuItem center, MenuItem right);

    void drawBox(Graphics graphics, int x, int y, int width, int height);

    void reset();

    void refresh();

    void drawEntry(Graphics graphics, ListEntry entry);

    void drawHighlight(Graphics graphics, ListEntry entry);

    void drawDetail(Graphics graphics, ListEntry entry);

    void drawEntryState(Graphics graphics, ListEntry entry, boolean selected);

    void paintLayer(Graphics graphics);

    void step();

    int getCount();

    void setSource(DataSource source);

    void drawCell(Graphics graphics, int x, int y, int size, boolean selected);

    void drawCellAt(Graphics graphics, int x, int y, int width, int height, int style);

    void drawMarker(Graphics graphics, int x, int y, int anchor);

    void drawGrid(Graphics graphics, int x, int y, int width, int height, int style);

    void drawText(Graphics graphics, String text, int x, int y, int anchor);

    void drawTextAt(Graphics graphics, int x, int y, int width, int height);

    void setLevel(int level);

    void advance();

    void drawStatus(Graphics graphics, int x, int y, int width, int height, int value, int maximum, int color, String label, int textX, int textY);

    void drawBars(Graphics graphics, int x, int y, int width, boolean vertical, int count, int[] values);

    void drawOverlay(Graphics graphics);

    void drawAt(Graphics graphics, int x, int y);

    void drawTitle(Graphics graphics, String title, String subtitle, String footer);

    void setMode(int mode);

    void finish();

    void begin();

    void end();

    void pause();

    void drawIcon(Graphics graphics, int x, int y, int width, int height);

    void resetState();

    void setButtons(MenuItem left, MenuItem center, MenuItem right);

    void drawHud(Graphics graphics);

    void drawMenuButtons(Graphics graphics, MenuItem left, MenuItem center, MenuItem right);

    void drawBadge(Graphics graphics, int x, int y, int width, int height);

    void drawSmall(Graphics graphics, int x, int y, int anchor);

    void drawLabelAt(Graphics graphics, int x, int y, int anchor);

    /**
     * items is an untyped Vector, so the caller and the implementation must agree on what its
     * elements are.
     */
    void drawList(Graphics graphics, Vector items, int x, int y);

    void drawOutline(Graphics graphics, int x, int y, int width, int height);
}
