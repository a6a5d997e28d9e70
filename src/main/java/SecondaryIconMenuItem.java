/*
 * A menu item built with 17 whose label is drawn as the icon at its sprite's offset, placed at x,
 * y with anchor 3.
 */
import javax.microedition.lcdui.Graphics;

final class SecondaryIconMenuItem extends MenuItem {
   private final SpriteRef sprite;

   SecondaryIconMenuItem(final String text, final int param, final SpriteRef sprite) {
      super(text, 17, param);
      this.sprite = sprite;
   }

   public final void drawLabel(final Graphics g, final int x, final int y) {
      Icons.drawIcon(g, this.sprite.offset, x, y, 3);
   }
}
