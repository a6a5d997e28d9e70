import java.util.Vector;

final class OpenListAction implements Action {
	private final MenuItem item;

	OpenListAction(MenuItem item) {
		this.item = item;
	}

	/**
	 * Builds a two-entry popup: the given item, then a list entry that opens the reset prompt.
	 */
	public final void run() {
		Vector items;
		(items = new Vector()).addElement(this.item);
		items.addElement(new MenuItem(Res.MENU_LIST, new ResetPrompt()));
		PopupMenu.getInstance().showAlignedList(items, 0);
	}
}
