/**
 * A craft product: the item it makes (itemId), the ingredients needed (ingredientIds) with their
 * counts (ingredientCounts), its name and its points.
 */
public final class Reward {
    /** The product id, sent with the craft request and echoed by messages 91 and 92. */
    public short productId;
    /** The item the craft makes. */
    public short itemId;
    public String displayName;
    public short rarity;
    public short[] ingredientIds = new short[0];
    public short[] ingredientCounts = new short[0];
}
