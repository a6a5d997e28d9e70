import javax.microedition.lcdui.Graphics;

final class CountdownMenuItem extends MenuItem {
   CountdownMenuItem(final String text, final Layout screen) {
      super(text, 2, screen);
   }

   public final void drawLabel(final Graphics g, final int x, final int y) {
      final ItemEntry entry = IconBank.getEntry(ItemStore.maxCapacity);
      final ItemDef def = ItemStore.getItemDef(entry.power);
      IconBank.drawIcon(g, def.frame, MainCanvas.viewport.width / 2, ScreenSize.height / 2 - 30, 3);
      MainCanvas.titleFont.drawText(g, entry.displayName, MainCanvas.viewport.width / 2, ScreenSize.height / 2 - 30 + 5 + IconBank.getIcon(def.frame).height / 2 + Layout.iconGap + 2, 2);
      // remaining time as h:m:s, leading parts only when non-zero
      String text = "";
      final int h = ItemStore.waitTicks / 3600;
      BitmapFont fnt = MainCanvas.timerFont;
      if (h > 0) {
         text = h + ":";
      }

      final int m;
      if ((m = (ItemStore.waitTicks - h * 3600) / 60) > 0 || h > 0) {
         text = text + m + ":";
      }

      final int s = ItemStore.waitTicks - h * 3600 - m * 60;
      text = text + s;
      if (ItemStore.waitTicks == 0) {
         text = GameTexts.readyText;
         fnt = MainCanvas.titleFont;
      }

      fnt.drawText(g, text, MainCanvas.viewport.width / 2, ScreenSize.height / 2 - 30 + 5 + IconBank.getIcon(def.frame).height / 2, 2);
   }
}
