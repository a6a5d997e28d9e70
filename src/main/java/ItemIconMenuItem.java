/*
 * Menu entry created with 18 and a count, drawing the item's icon by its offset centred on the
 * given point.
 */
import javax.microedition.lcdui.Graphics;

final class ItemIconMenuItem extends MenuItem {

	private final SpriteRef item;

	ItemIconMenuItem(String label, int count, SpriteRef item) {
		super(label, 18, count);
		this.item = item;
	}

	public final void drawLabel(Graphics g, int x, int y) {
		Icons.drawIcon(g, this.item.offset, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
