import javax.microedition.lcdui.Graphics;

final class PlacedItemMenuItem extends MenuItem {
	private PlacedItem item;
	private final int index;

	PlacedItemMenuItem(String var1, int var2, int var3) {
		super(var1, 13, var2);
		this.index = var3;
		// The item is read once at construction, so later changes at this index of placedItems are
		// not seen.
		this.item = (PlacedItem) ItemManager.placedItems.elementAt(var3);
	}

	@Override
	public final void drawLabel(Graphics g, int x, int y) {
		ItemManager.getItemDef(this.item.id).draw(g, x + InventoryView.cellSize / 2, y + InventoryView.cellSize / 2);
	}

	@Override
	public final void onSelect() {
		// Reacts only in select mode, and only when this entry's index equals inventoryBase minus
		// the inventory size.
		if (InventoryView.selectMode && this.index == InventoryView.inventoryBase - ItemManager.getInventory().size()) {
			InventoryView.clearSelection();
			InventoryView.setLabel(ItemManager.getItemDef(this.item.id).label);
			ItemDef var1 = ItemManager.getItemDef(this.item.id);
			int var2 = this.item.count;
			// The shown count leaves out queued particles: queue 1 for kind 4, queue 0 for kind 1.
			if (var1.kind == 4) {
				var2 -= ItemManager.particleQueues[1].size();
			} else if (var1.kind == 1) {
				var2 -= ItemManager.particleQueues[0].size();
			}
			InventoryView.setLabel(GameTexts.countPrefix + var2);
		}
	}
}
