/*
 * Shows a popup list of two entries, the item passed in and then a menu-list entry that opens a
 * ResetPrompt.
 */
import java.util.Vector;

final class ResetMenuAction implements Action {
	private final MenuItem item;

	ResetMenuAction(MenuItem item) {
		this.item = item;
	}

	public final void execute() {
		Vector items;
		(items = new Vector()).addElement(this.item);
		items.addElement(new MenuItem(GameTexts.MENU_LIST, new ResetPrompt()));
		PopupMenu.getInstance().showAlignedList(items, 0);
	}
}
