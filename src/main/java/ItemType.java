import javax.microedition.lcdui.Graphics;

public final class ItemType {
    public short id;
    public short imageId;
    public boolean active;
    public byte kind;
    public byte grade;
    public String name;
    public short cost;
    /** The price in gems (cost is the price in coins); 0 when it cannot be bought with gems. */
    public short gemCost;
    public short quantity;

    public final void draw(Graphics g, int x, int y) {
        SpriteImage image;
        // A frame of -1 draws nothing; otherwise the whole image is drawn centred on x, y.
        if ((image = Icons.getImage(this.imageId)).frame != -1) {
            g.drawRegion(image.image, 0, 0, image.width, image.height, 0, x, y, 3);
        }
    }

    /** The item image at (x, y) with the given anchor. */
    public final void draw(Graphics g, int x, int y, int anchor) {
        SpriteImage image;
        if ((image = Icons.getImage(this.imageId)).frame != -1) {
            g.drawRegion(image.image, 0, 0, image.width, image.height, 0, x, y, anchor);
        }
    }
}
