import javax.microedition.lcdui.Graphics;

/**
 * One crop type of the farm: growth time, prices, what a harvest gives, and the sprite frames of
 * its stages (frameIds[0..6] for the growth stages, frameIds[7] for the shop icon).
 */
public final class SeedType {
    public short id;
    public String name;
    /** The stock item a harvest adds to when it gives no product. */
    public byte group;
    /** Hours from sowing to ripeness. */
    public short duration;
    /** Hours a ripe crop stays before it withers; -1 means it never withers. */
    public short witherHours = -1;
    public short iconIndex;
    /** Coin price and gem price of one seed. */
    public int[] prices = new int[2];
    /** True when a harvest gives the product productId instead of stock. */
    public boolean hasProduct;
    public short productId;
    public short[] frameIds = new short[8];
    /** Crops one harvest gives. */
    public short amount;
    /** Coins one harvested crop sells for. */
    public int value;
    public String description;

    public final void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
        Icons.frames[this.frameIds[frame]].drawFrame(g, x, y, anchor);
    }
}
