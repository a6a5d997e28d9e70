import javax.microedition.lcdui.Graphics;

public final class ItemType {
    public short id;
    public short imageId;
    public boolean active;
    public byte kind;
    public byte grade;
    public String name;
    public short cost;
    public short quantity;

    public final void draw(Graphics g, int x, int y) {
        RegionImage image;
        // A frame of -1 draws nothing; otherwise the whole image is drawn centred on x, y.
        if ((image = DataTable.getImage(this.imageId)).frame != -1) {
            g.drawRegion(image.image, 0, 0, image.width, image.height, 0, x, y, 3);
        }
    }
}
