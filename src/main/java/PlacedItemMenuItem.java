import javax.microedition.lcdui.Graphics;

final class PlacedItemMenuItem extends MenuItem {
	private ItemDef item;
	private final int index;

	PlacedItemMenuItem(String var1, int var2, int var3) {
		super(var1, 13, var2);
		this.index = var3;
		// The item is read once at construction, so later changes at this index of placedItems are
		// not seen.
		this.item = (ItemDef) LandScreen.placedItems.elementAt(var3);
	}

	@Override
	public final void drawLabel(Graphics g, int x, int y) {
		LandScreen.getItemDef(this.item.id).draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2);
	}

	@Override
	public final void onSelect() {
		// Reacts only in select mode, and only when this entry's index equals inventoryBase minus
		// the inventory size.
		if (InfoPanel.visible && this.index == InfoPanel.selectedIndex - LandScreen.getInventory().size()) {
			InfoPanel.clear();
			InfoPanel.addLine(LandScreen.getItemDef(this.item.id).name);
			ItemType var1 = LandScreen.getItemDef(this.item.id);
			int var2 = this.item.count;
			// The shown count leaves out queued particles: queue 1 for kind 4, queue 0 for kind 1.
			if (var1.kind == 4) {
				var2 -= LandScreen.particleQueues[1].size();
			} else if (var1.kind == 1) {
				var2 -= LandScreen.particleQueues[0].size();
			}
			InfoPanel.addLine(GameTexts.quantityLabel + var2);
		}
	}
}
