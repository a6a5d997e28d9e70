import java.util.Vector;

/**
 * "Gieo hạt" of the crop-care menu: lists the seeds in the farm inventory; the chosen seed is
 * sown on every free plot (PlantAction).
 */
final class SowAction implements Action {

	public final void execute() {
		Vector menuItems = new Vector();
		Vector inventory = LandScreen.getInventory();

		for (int i = 0; i < inventory.size(); i++) {
			ItemDef stack = (ItemDef) inventory.elementAt(i);
			SeedType seed;
			if ((seed = GameData.getSeed(stack.id)) != null) {
				menuItems.addElement(new InventoryMenuEntry(stack.label + "(" + stack.count + ")", new PlantAction(seed), stack));
			}
		}

		if (menuItems.size() > 0) {
			LandScreen.showMenu(menuItems);
		} else {
			// No seed left: offer the shop, like the other empty-stock prompts.
			GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmEmptyMessages[0], new OpenShopAction());
		}
	}
}
