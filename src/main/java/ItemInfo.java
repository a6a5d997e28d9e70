/**
 * Plain data holder with no behaviour. Both id fields start at -1, and range, slots and data are
 * preallocated with 2, 3 and 3 by 12 entries.
 */
public final class ItemInfo
{
    public byte type;
    public byte subType;
    public byte flags;
    public int value;
    public int[] range = new int[2];
    public short minLevel;
    public short maxLevel;
    public short primaryId = -1;
    public short secondaryId = -1;
    public short[] slots = new short[3];
    public byte[][] data = new byte[3][12];
    public String label;
    public String description;
}
