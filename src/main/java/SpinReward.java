/**
 * One prize of a lucky-wheel spin. flag 1 is an item (kind, shown with label), 2 gold (width), 3
 * experience (offsetY), 4 gems (duration). height and offsetX hold the screen point where the
 * wheel reveals it.
 */
public final class SpinReward {

    public byte flag;
    public short kind;
    public String label = "";
    public int width;
    public int offsetY;
    public int duration;
    public int height;
    public int offsetX;
}
