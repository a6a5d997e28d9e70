import java.util.Vector;

final class FarmItemMenuAction implements Action {

	public final void execute() {
		Vector menuItems = new Vector();
		Vector placedItems = FarmScene.placedItems;

		for (int i = 0; i < placedItems.size(); i++) {
			StoredItem placed;
			// Only placed items with ids 111 to 115 are listed, each labelled with its count, for
			// example name(3).
			if ((placed = (StoredItem) placedItems.elementAt(i)).id >= 111 && placed.id <= 115) {
				ItemDef def = FarmScene.getItemDef(placed.id);
				menuItems.addElement(new ItemMenuEntry((new StringBuffer()).append(def.label).append("(").append(placed.count).append(")").toString(), new UseFarmItemAction(placed.id), def));
			}
		}

		if (menuItems.size() > 0) {
			FarmScene.showMenu(menuItems);
		} else {
			// With no such items, the dialog offers the shop instead of an empty menu.
			Dialogs.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmEmptyMessages[4], new OpenShopAction());
		}
	}
}
