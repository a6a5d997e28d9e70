/*
 * Lists the placed items with ids 111 to 115, each labelled name(count) and linked to a
 * CropWatcher for that id. When none are placed, it shows a dialog leading to OpenShopAction
 * instead.
 */
import java.util.Vector;

final class FarmItemMenuAction implements Action {

	public final void execute() {
		Vector menuItems = new Vector();
		Vector placedItems = LandScreen.placedItems;

		for (int i = 0; i < placedItems.size(); i++) {
			ItemDef placed;
			if ((placed = (ItemDef) placedItems.elementAt(i)).id >= 111 && placed.id <= 115) {
				ItemType def = LandScreen.getItemDef(placed.id);
				menuItems.addElement(new RenderedMenuItem((new StringBuffer()).append(def.name).append("(").append(placed.count).append(")").toString(), new CropWatcher(placed.id), def));
			}
		}

		if (menuItems.size() > 0) {
			LandScreen.showMenu(menuItems);
		} else {
			GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmEmptyMessages[4], new OpenShopAction());
		}
	}
}
