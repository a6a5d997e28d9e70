/*
 * Filters an item list down to the entries that can be used, and asks the user to confirm using
 * the entry under the current InfoPanel selection. Confirmation runs an ItemUseAction that is
 * given both the filtered list and the original list.
 */
import java.util.Vector;

final class FilterAction implements Action {
	final         InfoPanel inventory;
	private final Vector          items;
	private final int             mode;
	private final int             flag;

	FilterAction(InfoPanel inventory, Vector items, int mode, int flag) {
		this.inventory = inventory;
		this.items = items;
		this.mode = mode;
		this.flag = flag;
	}

	public final void execute() {
		Vector filtered = new Vector();

		// keep entries whose sprite exists and is not of kind 30 or 40
		for (int i = 0; i < this.items.size(); ++i) {
			ItemDef entry;
			SpriteObject sprite;
			// Entries whose type has no sprite are dropped as well.
			if ((sprite = Icons.getSprite((entry = (ItemDef)this.items.elementAt(i)).type)) != null && sprite.anchorX != 30 && sprite.anchorX != 40) {
				filtered.addElement(entry);
			}
		}

		ItemDef selectedEntry;
		SpriteObject selectedSprite;
		// InfoPanel.selectedIndex indexes the filtered list, not the original one, and is
		// bounds-checked first. Restricted sprites pass only in mode 1; when nothing qualifies, no
		// prompt is shown.
		if (InfoPanel.selectedIndex < filtered.size() &&
				(!GameData.isRestricted((selectedSprite = Icons.getSprite((selectedEntry = (ItemDef)filtered.elementAt(InfoPanel.selectedIndex)).type)).anchorX) || this.mode == 1)) {
			MainCanvas.showConfirm(GameTexts.CONFIRM_USE, new ItemUseAction(this, selectedSprite, this.mode, filtered, this.items, selectedEntry, this.flag));
		}

	}
}
