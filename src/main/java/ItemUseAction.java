/*
 * Carries out a confirmed item use. It sends the request for the chosen sprite, removes the entry
 * from both the filtered and the full list, and then refreshes whichever view opened the list.
 */
import java.util.Vector;

final class ItemUseAction implements Action {
	private FilterAction owner;
	private final SpriteObject item;
	private final int mode;
	private final Vector filtered;
	private final Vector all;
	private final ItemDef entry;
	private final int flag;

	ItemUseAction(FilterAction owner, SpriteObject item, int mode, Vector filtered, Vector all, ItemDef entry, int flag) {
		this.owner = owner;
		this.item = item;
		this.mode = mode;
		this.filtered = filtered;
		this.all = all;
		this.entry = entry;
		this.flag = flag;
	}

	public final void execute() {
		// The sprite's frameIndex and the mode are what get sent.
		Requests.getInstance().sendRequest((int)this.item.frameIndex, this.mode);
		// Removes by InfoPanel.selectedIndex, the same index FilterAction used to pick the entry,
		// so the selection must not change while the confirmation is open.
		this.filtered.removeElementAt(InfoPanel.selectedIndex);
		this.all.removeElement(this.entry);
		// Flag 0 returns to the grid menu root if it is active, or else resets the inventory
		// selection; any other flag refreshes the map editor panel.
		if (this.flag == 0) {
			if (GridMenu.getInstance().menuActive) {
				GridMenu.getInstance();
				GridMenu.openRoot();
			} else {
				this.owner.inventory.resetSelection();
			}
		} else {
			MapEditor.getInstance().refreshPanel();
		}

	}
}
