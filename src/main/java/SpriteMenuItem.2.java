import javax.microedition.lcdui.Graphics;

final class SpriteMenuItem
        extends MenuItem {
    private final SpriteInfo sprite;

    SpriteMenuItem(String title, Action menu, SpriteInfo sprite) {
        super(title, menu);
        this.sprite = sprite;
    }

    /**
     * The sprite is drawn in place of a text icon.
     */
    public final void drawLabel(Graphics g, int x, int y) {
        this.sprite.draw(g, x, y);
    }
}
