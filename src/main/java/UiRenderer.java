/*
 * Drawing contract for the UI skin: frames, tabbed panel shapes, selection boxes, text drawing and
 * measuring, and the soft-key command bar. Each drawing call takes the Graphics to draw on along
 * with its coordinates.
 */
import javax.microedition.lcdui.Graphics;

public interface UiRenderer {
    void drawFrame(Graphics graphics, int x, int y, int width, int height, int style);

    /**
     * Height comes before width here, unlike drawFrame and drawSelection.
     */
    void drawShape(Graphics graphics, int x, int y, int height, int width, int offsetX, int offsetY, int tabHeight, int tabWidth, int headerHeight, int tabCount, int selectedTab, int[] tabTimes, int[] tabFlags, String label);

    void drawSelection(Graphics graphics, int x, int y, int width, int height);

    void draw(Graphics graphics, String text, int x, int y, int align);

    int measure(String text);

    /**
     * The three soft-key items arrive in left, center, right order; paintCommands takes them as
     * left, right, center.
     */
    void drawButtons(Graphics graphics, MenuItem left, MenuItem center, MenuItem right);

    void paintCommandBar(Graphics graphics);

    /**
     * The soft keys arrive here as left, right, center, the order updateCommands also uses.
     */
    void paintCommands(Graphics graphics, MenuItem left, MenuItem right, MenuItem center);

    void updateCommands(MenuItem left, MenuItem right, MenuItem center);

    int getSelectedIndex();

    void paint(Graphics graphics);

    void reset();
}
