import javax.microedition.lcdui.Graphics;

public final class Monster extends WorldObject {
   public short level;
   public short monsterId;
   public short imageId;
   public short dropCount;
   public int remainingSeconds;
   private int bodyWidth = 0;
   private int bodyHeight = 0;
   public long lastTickTime;
   public byte[] offsetX;
   public byte[] offsetY;

   public final void tick() {
      // At most one step per second. lastTickTime is set after the step, so calls in between do
      // nothing.
      if (System.currentTimeMillis() - this.lastTickTime >= 1000L) {
         if (this.remainingSeconds > 0) {
            --this.remainingSeconds;
            // Command 83 is sent once, when the countdown steps from 1 to 0; a countdown already
            // at 0 sends nothing.
            if (this.remainingSeconds == 0) {
               Requests var1;
               (var1 = Requests.getInstance()).open((byte) 83);
               var1.send();
            }
         }

         this.lastTickTime = System.currentTimeMillis();
         SpriteInfo var5;
         // Body size is computed once, the first time the sprite reports a positive width;
         // bodyWidth 0 means not yet. E.g. width 60 and height 50 give 40 by 25.
         if ((var5 = GameData.getSpriteInfo(this.monsterId)).width > 0 && this.bodyWidth == 0) {
            this.bodyWidth = var5.width / 3 << 1;
            this.bodyHeight = var5.height / 2;
            Monster var2 = this;
            if (this.dropCount > 0) {
               // scatter a random number of drop icons over the body area
               int var3 = MathUtil.nextInt(3) + 3;
               this.offsetX = new byte[var3];
               this.offsetY = new byte[var3];

               for (int var4 = 0; var4 < var3; ++var4) {
                  // Subtracting half the span centres the drop icons on the body. The byte cast
                  // wraps offsets beyond -128..127.
                  var2.offsetX[var4] = (byte)(MathUtil.nextInt(var2.bodyWidth - 10) - (var2.bodyWidth - 10) / 2);
                  var2.offsetY[var4] = (byte)(MathUtil.nextInt(var2.bodyHeight - 10) - (var2.bodyHeight - 10) / 2);
               }
            }
         }
      }

   }

   public final void paint(Graphics var1) {
      // Drawn when objectType is non-negative, or when the body's horizontal extent overlaps the
      // visible strip from scrollX to scrollX + screenWidth.
      if (this.objectType >= 0 || this.posX * BaseScreen.uiScale + this.bodyWidth / 2 >= Camera.getInstance().scrollX && this.posX * BaseScreen.uiScale - this.bodyWidth / 2 <= Camera.getInstance().scrollX + MainCanvas.screenWidth) {
         // Anchor 33 is HCENTER|BOTTOM, so the sprite stands on its position.
         GameData.drawSprite(var1, this.monsterId, this.posX * BaseScreen.uiScale, this.posY * BaseScreen.uiScale, 33);
         if (this.dropCount > 0 && this.offsetX != null) {
            for (int var2 = 0; var2 < this.offsetX.length; ++var2) {
               GameData.drawSprite(var1, this.imageId, this.posX * BaseScreen.uiScale + this.offsetX[var2], this.posY * BaseScreen.uiScale - (GameData.getSpriteInfo(this.monsterId).height / 2 + 5) + this.offsetY[var2], 3);
            }
         }

         int var2 = GameData.getSpriteInfo(this.monsterId).height + BaseScreen.largeGap;
         // A running timer needs an extra iconGap so the label clears the countdown text.
         if (this.remainingSeconds > 0) {
            var2 += BaseScreen.iconGap;
         }

         GameData.drawSprite(var1, this.imageId, (this.posX - 8) * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - var2, 3);
         MainCanvas.labelFont.drawString(var1, (new StringBuffer()).append("Lv").append(this.level).toString(), this.posX * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - var2 - BaseScreen.largeGap / 2, 0);
         if (this.remainingSeconds > 0) {
            // Time shown as H:M:S without zero padding, e.g. 3725 seconds gives "1:2:5".
            int var3 = this.remainingSeconds / 3600;
            int var4 = (this.remainingSeconds - var3 * 3600) / 60;
            int var5 = this.remainingSeconds - var3 * 3600 - var4 * 60;
            String var6 = (new StringBuffer()).append(var3).append(":").append(var4).append(":").append(var5).toString();
            MainCanvas.timerFont.drawString(var1, var6, (this.posX + 3) * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - var2 + MainCanvas.labelFont.getHeight() / 2 + 2 * BaseScreen.uiScale, 2);
         }
      }

   }
}
