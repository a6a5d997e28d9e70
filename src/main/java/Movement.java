/**
 * Plain holder for one movement: start point, size, a target with x, y and z, and flipped and
 * active flags; every instance starts inactive.
 */
public final class Movement {

   int startX;
   int startY;
   int targetX;
   int targetY;
   int targetZ;
   int sizeW;
   int sizeH;
   boolean flipped;
   boolean active;

   // The flipped argument is accepted but not stored
   public Movement(int startX, int startY, int sizeW, int sizeH, int targetX, int targetY, int targetZ, boolean flipped) {
      this.startX = startX;
      this.startY = startY;
      this.targetX = targetX;
      this.targetY = targetY;
      this.targetZ = targetZ;
      this.sizeW = sizeW;
      this.sizeH = sizeH;
      this.active = false;
   }
}
