/**
 * A craft product: the item it makes (power), the ingredients needed (frameIndices) with their
 * counts (frameOffsets), its name and its points.
 */
public final class Reward {
    /** The product id, sent with the craft request and echoed by messages 91 and 92. */
    public short level;
    /** The item the craft makes. */
    public short power;
    public String displayName;
    public short rarity;
    public short[] frameIndices = new short[0];
    public short[] frameOffsets = new short[0];
}
