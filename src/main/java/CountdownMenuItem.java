/*
 * Draws a crafting product's icon, name and countdown around the screen centre. The product is the
 * one LandScreen.craftProductId names, and the time left is LandScreen.waitTicks read as seconds.
 */
import javax.microedition.lcdui.Graphics;

final class CountdownMenuItem extends MenuItem {
   CountdownMenuItem(final String text, final LandScreen screen) {
      super(text, 2, screen);
   }

   public final void drawLabel(final Graphics g, final int x, final int y) {
      final Reward entry = GameData.getProduct(LandScreen.craftProductId);
      final ItemType def = LandScreen.getItemDef(entry.itemId);
      Icons.drawImage(g, def.imageId, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 30, 3);
      MainCanvas.titleFont.drawText(g, entry.displayName, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 30 + 5 + Icons.getImage(def.imageId).height / 2 + BaseScreen.iconGap + 2, 2);
      // remaining time as h:m:s, leading parts only when non-zero
      String text = "";
      // The seconds are split into h, m and s with no zero padding. For example, 3725 gives
      // "1:2:5" and 3605 gives "1:0:5".
      final int h = LandScreen.waitTicks / 3600;
      BitmapFont fnt = MainCanvas.timerFont;
      if (h > 0) {
         text = h + ":";
      }

      final int m;
      if ((m = (LandScreen.waitTicks - h * 3600) / 60) > 0 || h > 0) {
         text = text + m + ":";
      }

      final int s = LandScreen.waitTicks - h * 3600 - m * 60;
      text = text + s;
      // At zero the digits give way to the ready label in the title font.
      if (LandScreen.waitTicks == 0) {
         text = GameTexts.readyLabel;
         fnt = MainCanvas.titleFont;
      }

      // The time sits above the name; both hang below the icon, which is centred 30 pixels above
      // the screen centre.
      fnt.drawText(g, text, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - 30 + 5 + Icons.getImage(def.imageId).height / 2, 2);
   }
}
