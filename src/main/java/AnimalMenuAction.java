import java.util.Vector;

final class AnimalMenuAction implements Action {
	
	/**
	 * Set by the feeding and treating threads while they run, and cleared when they finish or
	 * give up waiting for the server.
	 */
	public static boolean farmBusy = false;

	public final void execute() {
		Vector menuItems;
		(menuItems = new Vector()).addElement(new IconItem(GameTexts.animalActions[0][0], GameTexts.animalActions[1][0], new FeedTask()));
		menuItems.addElement(new IconItem(GameTexts.animalActions[0][1], GameTexts.animalActions[1][1], new TreatAnimalsAction()));
		menuItems.addElement(new IconItem(GameTexts.animalActions[0][2], GameTexts.animalActions[1][2], new FeedAnimalsAction()));
		// Cleaning reuses the farm menu's cleaning labels from farmActions column 2.
		menuItems.addElement(new IconItem(GameTexts.farmActions[0][2], GameTexts.farmActions[1][2], new CleanAnimalsAction()));
		menuItems.addElement(new IconItem(GameTexts.animalActions[0][3], GameTexts.animalActions[1][3], new SellAnimalsAction()));
		LandScreen.showMenu(menuItems);
	}
}
