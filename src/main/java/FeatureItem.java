/*
 * A menu entry sent with command 16 and the given param, whose label is drawn as the icon at its
 * sprite's offset.
 */
import javax.microedition.lcdui.Graphics;

final class FeatureItem extends MenuItem {
   private final SpriteRef sprite;

   FeatureItem(final String text, final int param, final SpriteRef sprite) {
      super(text, 16, param);
      this.sprite = sprite;
   }

   public final void drawLabel(final Graphics g, final int x, final int y) {
      Icons.drawIcon(g, this.sprite.offset, x, y, 3);
   }
}
