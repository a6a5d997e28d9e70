/*
 * A menu item built with 19 whose label is two sprites drawn at the same spot. Sprite 0 goes first
 * as a base, then the one symbolIds[symbolIndex] picks. Each is shifted by its own first x and y
 * offsets times uiScale, and y gains 21 plus 20 per extra scale step, e.g. 41 at uiScale 2.
 */
import javax.microedition.lcdui.Graphics;

final class SymbolMenuItem extends MenuItem {
   private final byte[] symbolIds;
   private final int symbolIndex;

   SymbolMenuItem(final String text, final int param, final byte[] ids, final int index) {
      super(text, 19, param);
      this.symbolIds = ids;
      this.symbolIndex = index;
   }

   public final void drawLabel(final Graphics g, final int x, final int y) {
      RegionSprite sprite;
      // Like Icons.drawIcon, a sprite whose pack is not loaded is not drawn.
      if ((sprite = (RegionSprite)Icons.getSprite((short)0)) != null)
         sprite.draw(g, x + 2 + sprite.xOffsets[0] * BaseScreen.uiScale, y + 21 + 20 * (BaseScreen.uiScale - 1) + sprite.yOffsets[0] * BaseScreen.uiScale, 0);
      // The byte id is sign-extended to short, so ids above 127 arrive negative.
      if ((sprite = (RegionSprite)Icons.getSprite((short)this.symbolIds[this.symbolIndex])) != null)
         sprite.draw(g, x + 2 + sprite.xOffsets[0] * BaseScreen.uiScale, y + 21 + 20 * (BaseScreen.uiScale - 1) + sprite.yOffsets[0] * BaseScreen.uiScale, 0);
   }
}
