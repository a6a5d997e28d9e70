/**
 * Plain mutable record of a sprite's kind, flag, size, offset, duration and label.
 */
public final class SpriteInfo {

   public short kind;
   public byte flag;
   public int width;
   public int height;
   public int offsetX;
   public int offsetY;
   public int duration;
   public String label;
}
