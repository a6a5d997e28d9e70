/*
 * Menu entry for one item of LandScreen.placedItems. It draws the item's icon centred in an
 * InfoPanel cell, and when InfoPanel's selection points at it, it fills the panel with the item's
 * name and a quantity.
 */
import javax.microedition.lcdui.Graphics;

final class PlacedItemMenuItem extends MenuItem {
	private ItemDef item;
	private final int index;

	PlacedItemMenuItem(String label, int value, int index) {
		super(label, 13, value);
		this.index = index;
		this.item = (ItemDef) LandScreen.placedItems.elementAt(index);
	}

	@Override
	public final void drawLabel(Graphics g, int x, int y) {
		LandScreen.getItemDef(this.item.id).draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
	}

	@Override
	public final void onSelect() {
		// Placed items are numbered after the inventory in InfoPanel, so with 3 inventory items,
		// selectedIndex 4 matches index 1.
		if (InfoPanel.visible && this.index == InfoPanel.selectedIndex - LandScreen.getInventory().size()) {
			InfoPanel.clear();
			InfoPanel.addLine(LandScreen.getItemDef(this.item.id).name);
			ItemType type = LandScreen.getItemDef(this.item.id);
			int count = this.item.count;
			if (type.kind == 4) {
				// Kinds 4 and 1 subtract entries still in particleQueues 1 and 0: 5 placed with 2
				// queued shows 3.
				count -= LandScreen.particleQueues[1].size();
			} else if (type.kind == 1) {
				count -= LandScreen.particleQueues[0].size();
			}
			InfoPanel.addLine(GameTexts.quantityLabel + count);
		}
	}
}
