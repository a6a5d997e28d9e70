/*
 * A menu entry whose label is the given item type's image, drawn centred at the item position.
 */
import javax.microedition.lcdui.Graphics;

final class SpriteOptionItem
        extends MenuItem {
    private final ItemType sprite;

    SpriteOptionItem(String text, Action menu, ItemType sprite) {
        super(text, menu);
        this.sprite = sprite;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        this.sprite.draw(g, x, y);
    }
}
