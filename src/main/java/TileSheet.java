/*
 * Wraps an image cut into fixed-size tiles and draws single tiles through Graphics.drawRegion. The
 * frame methods treat the image as one column of tiles indexed top to bottom, and drawFrame skips
 * indices outside tileCount. The cell methods address a column and row but check only the column.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet {
    public int tileWidth;
    public int tileHeight;
    public int tileCount;
    public Image image;

    public TileSheet(Image image, int tileWidth, int tileHeight) {
        this.image = image;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // Only vertical tiles are counted: a 60-pixel-tall image with 20-pixel tiles gives 3,
        // whatever its width.
        this.tileCount = image.getHeight() / tileHeight;
    }

    public static TileSheet load(String path, int tileWidth, int tileHeight) {
        return new TileSheet(ResourcePack.loadImage(path), tileWidth, tileHeight);
    }

    /**
     * The source region is the tile's slot in the left column, e.g. index 2 with 20-pixel tiles
     * reads from y 40.
     */
    public final void drawFrame(int index, int x, int y, int transform, int anchor, Graphics graphics) {
        if (index >= 0 && index < this.tileCount) {
            graphics.drawRegion(this.image, 0, index * this.tileHeight, this.tileWidth, this.tileHeight, transform, x, y, anchor);
        }
    }

    /**
     * No bounds check is made and the anchor is fixed at 0; an index outside the image makes
     * drawRegion throw.
     */
    public final void drawFrameUnchecked(int index, int x, int y, int transform, Graphics graphics) {
        graphics.drawRegion(this.image, 0, index * this.tileHeight, this.tileWidth, this.tileHeight, transform, x, y, 0);
    }

    public final void drawCell(int column, int row, int x, int y, Graphics graphics) {
        // The column is checked against the number of whole tiles across; the row is passed on
        // unchecked.
        if (column >= 0 && column < this.image.getWidth() / this.tileWidth) {
            graphics.drawRegion(this.image, column * this.tileWidth, row * this.tileHeight, this.tileWidth, this.tileHeight, 0, x, y, 0);
        }
    }

    public final void drawCellAnchored(int column, int row, int x, int y, int anchor, Graphics graphics) {
        if (column >= 0 && column < this.image.getWidth() / this.tileWidth) {
            graphics.drawRegion(this.image, column * this.tileWidth, row * this.tileHeight, this.tileWidth, this.tileHeight, 0, x, y, anchor);
        }
    }
}
