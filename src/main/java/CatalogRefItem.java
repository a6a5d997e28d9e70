/*
 * A menu item whose label is drawn as a sprite frame instead of text, looked up through GameData
 * by the referenced sprite id.
 */
import javax.microedition.lcdui.Graphics;

final class CatalogRefItem extends MenuItem {

    private final SpriteRef imageRef;

    public CatalogRefItem(String text, Action back, SpriteRef data) {
        super(text, back);
        this.imageRef = data;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Draws frame 7 of the seed sprite at the label position with anchor value 3; this
        // override draws no text.
        GameData.getSeed(imageRef.id).drawFrame(g, 7, x, y, 3);
    }
}
