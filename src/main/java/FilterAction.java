import java.util.Vector;

final class FilterAction implements Action {
	final         InventoryScreen inventory;
	private final Vector          items;
	private final int             mode;
	private final int             flag;

	FilterAction(InventoryScreen inventory, Vector items, int mode, int flag) {
		this.inventory = inventory;
		this.items = items;
		this.mode = mode;
		this.flag = flag;
	}

	public final void execute() {
		Vector filtered = new Vector();

		// keep entries whose sprite exists and is not of kind 30 or 40
		for (int i = 0; i < this.items.size(); ++i) {
			Entry entry;
			SpriteDef sprite;
			if ((sprite = Assets.getSprite((entry = (Entry)this.items.elementAt(i)).type)) != null && sprite.anchorX != 30 && sprite.anchorX != 40) {
				filtered.addElement(entry);
			}
		}

		Entry selectedEntry;
		SpriteDef selectedSprite;
		// Nothing happens if the cursor is past the filtered list. Locked sprites can be used only
		// in mode 1.
		if (ListCursor.selectedIndex < filtered.size() &&
				(!Assets.isLocked((selectedSprite = Assets.getSprite((selectedEntry = (Entry)filtered.elementAt(ListCursor.selectedIndex)).type)).anchorX) || this.mode == 1)) {
			MainCanvas.showConfirm(GameTexts.CONFIRM_USE, new ItemUseAction(this, selectedSprite, this.mode, filtered, this.items, selectedEntry, this.flag));
		}

	}
}
