/*
 * A monster on the map with a level, a countdown and drop icons. tick runs at most once per
 * second: it decrements remainingSeconds and sends request 83 when the count reaches zero. Once
 * the sprite size is known, it also sizes the body and scatters drop-icon offsets. paint draws the
 * sprite, the drop icons, a level icon and label, and the countdown when the monster is on screen.
 */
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
      // lastTickTime is refreshed even when the counter is already zero, so each pass waits a full
      // second.
      if (System.currentTimeMillis() - this.lastTickTime >= 1000L) {
         if (this.remainingSeconds > 0) {
            --this.remainingSeconds;
            // The request fires only on the step to zero, because zero is never decremented again.
            if (this.remainingSeconds == 0) {
               Requests requests;
               (requests = Requests.getInstance()).open((byte) 83);
               requests.send();
            }
         }

         this.lastTickTime = System.currentTimeMillis();
         SpriteInfo sprite;
         // The bodyWidth == 0 guard makes sizing and offset scattering happen once, after the
         // sprite reports a positive width. A width of 60 gives (60/3)<<1 = 40, and a height of 50
         // gives 25.
         if ((sprite = GameData.getSpriteInfo(this.monsterId)).width > 0 && this.bodyWidth == 0) {
            this.bodyWidth = sprite.width / 3 << 1;
            this.bodyHeight = sprite.height / 2;
            if (this.dropCount > 0) {
               // scatter a random number of drop icons over the body area
               int iconCount = MathUtil.nextInt(3) + 3;
               this.offsetX = new byte[iconCount];
               this.offsetY = new byte[iconCount];

               for (int i = 0; i < iconCount; ++i) {
                  // Subtracting half the range centres the spread on the body. With bodyWidth 40,
                  // nextInt(30) is shifted down by 15.
                  this.offsetX[i] = (byte)(MathUtil.nextInt(this.bodyWidth - 10) - (this.bodyWidth - 10) / 2);
                  this.offsetY[i] = (byte)(MathUtil.nextInt(this.bodyHeight - 10) - (this.bodyHeight - 10) / 2);
               }
            }
         }
      }

   }

   public final void paint(Graphics g) {
      // The monster is drawn when objectType is non-negative or its body overlaps the camera
      // horizontally: the right edge must reach scrollX and the left edge must not pass scrollX +
      // screenWidth.
      if (this.objectType >= 0 || this.posX * BaseScreen.uiScale + this.bodyWidth / 2 >= Camera.getInstance().scrollX && this.posX * BaseScreen.uiScale - this.bodyWidth / 2 <= Camera.getInstance().scrollX + MainCanvas.screenWidth) {
         // Anchor 33 is HCENTER|BOTTOM, so the sprite stands on its position.
         GameData.drawSprite(g, this.monsterId, this.posX * BaseScreen.uiScale, this.posY * BaseScreen.uiScale, 33);
         if (this.dropCount > 0 && this.offsetX != null) {
            for (int i = 0; i < this.offsetX.length; ++i) {
               // Drop icons sit above the body centre, raised by half the sprite height plus 5,
               // then shifted by their stored offsets.
               GameData.drawSprite(g, this.imageId, this.posX * BaseScreen.uiScale + this.offsetX[i], this.posY * BaseScreen.uiScale - (GameData.getSpriteInfo(this.monsterId).height / 2 + 5) + this.offsetY[i], 3);
            }
         }

         // The level icon and label rise above the sprite by its height plus largeGap, and by
         // iconGap more when a countdown line needs room.
         int labelRise = GameData.getSpriteInfo(this.monsterId).height + BaseScreen.largeGap;
         if (this.remainingSeconds > 0) {
            labelRise += BaseScreen.iconGap;
         }

         GameData.drawSprite(g, this.imageId, (this.posX - 8) * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - labelRise, 3);
         MainCanvas.labelFont.drawString(g, (new StringBuffer()).append("Lv").append(this.level).toString(), this.posX * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - labelRise - BaseScreen.largeGap / 2, 0);
         if (this.remainingSeconds > 0) {
            // The countdown is split into hours, minutes and seconds without zero padding: 3725
            // seconds prints as 1:2:5.
            int hours = this.remainingSeconds / 3600;
            int minutes = (this.remainingSeconds - hours * 3600) / 60;
            int seconds = this.remainingSeconds - hours * 3600 - minutes * 60;
            String timeText = (new StringBuffer()).append(hours).append(":").append(minutes).append(":").append(seconds).toString();
            MainCanvas.timerFont.drawString(g, timeText, (this.posX + 3) * BaseScreen.uiScale, this.posY * BaseScreen.uiScale - labelRise + MainCanvas.labelFont.getHeight() / 2 + 2 * BaseScreen.uiScale, 2);
         }
      }

   }
}
