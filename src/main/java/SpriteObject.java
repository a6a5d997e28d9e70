import javax.microedition.lcdui.Graphics;

public abstract class SpriteObject {
    public short spriteId;
    public short frameIndex;
    public short imageId;
    public int[] offsets = new int[2];
    public byte anchorX;
    public byte anchorY;
    public String label;

    public final void drawAt(Graphics graphics, int x, int y, int anchor) {
        // A frameIndex of -1 means nothing is drawn.
        if (this.frameIndex != -1) {
            // Indices from 2000 on refer to single image regions instead of sprites
            if (this.frameIndex >= 2000) {
                SpriteImage region = Icons.getImage(this.imageId);
                if (region.frame != -1 || this.frameIndex == -1) {
                    graphics.drawRegion(region.image, 0, 0, region.width, region.height, 0, x, y, anchor);
                }
                return;
            }
            // Below 2000 the sprite table is indexed by imageId, not frameIndex.
            Icons.frames[this.imageId].drawFrame(graphics, x, y, anchor);
        }
    }

    public void draw(Graphics graphics, int x, int y, int anchor) {
        this.drawAt(graphics, x, y, anchor);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void drawExtra(Graphics graphics, int x, int y, int anchor, int extra) {
    }


    /**
     * The item whose upgrade level this one shows: -1 itself, -2 none (no level line), else the
     * catalog id of the parent item.
     */
    public short parentId = -1;
}
