/**
 * How a pet (Guard) is drawn: its level (0..2, speed of its animation), sprite id (-1 none,
 * 2000 and up single images, else sheet frames), and per animation step a frame id and offsets.
 */
public final class CompanionData {
    public int kind;
    public int spriteId = -1;
    public short[] frameIds = new short[4];
    public short[] offsetX = new short[4];
    public short[] offsetY = new short[4];
}
