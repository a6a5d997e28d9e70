/**
 * One prize of a lucky-wheel spin. type 1 is an item (kind, shown with label), 2 gold, 3
 * experience, 4 gems. screenX and screenY hold the screen point where the
 * wheel reveals it.
 */
public final class SpinReward {

    public byte type;
    public short kind;
    public String label = "";
    public int gold;
    public int exp;
    public int gems;
    public int screenX;
    public int screenY;
}
