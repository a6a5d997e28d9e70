/*
 * Menu entry whose label drawing is handed entirely to an ItemType renderer. The second
 * constructor passes 6 with i to MenuItem.
 */
import javax.microedition.lcdui.Graphics;

final class RenderedMenuItem extends MenuItem
{

    public RenderedMenuItem(String s, Action action, ItemType itemRenderer)
    {
        super(s, action);
        renderer = itemRenderer;
    }

    public RenderedMenuItem(String s, int i, ItemType itemRenderer)
    {
        super(s, 6, i);
        renderer = itemRenderer;
    }

    public final void drawLabel(Graphics g, int x, int y)
    {
        renderer.draw(g, x, y);
    }

    private ItemType renderer;
}
