import javax.microedition.lcdui.Graphics;

final class CatalogRefItem extends MenuItem {

    private final ItemRef imageRef;

    public CatalogRefItem(String text, Action back, ItemRef data) {
        super(text, back);
        this.imageRef = data;
    }

    /**
     * Draws the catalog icon for imageRef instead of the label text.
     */
    public final void drawLabel(Graphics g, int x, int y) {
        ItemCatalog.getIcon((int) imageRef.id).draw(g, 7, x, y, 3);
    }
}
