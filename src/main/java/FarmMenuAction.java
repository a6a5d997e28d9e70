/*
 * Builds the farm action menu and passes it to the land screen. The first two entries are sprite
 * items using sprite frames 0 and 1. The other four are icon items that pair row 0 and row 1 of
 * farmActions at the same column, each holding a new action instance.
 */
import java.util.Vector;

final class FarmMenuAction implements Action {

	public static boolean shopOpen = false;

	public final void execute() {
		Vector menuItems = new Vector();

		menuItems.addElement(new SpriteMenuItem(GameTexts.farmActions[1][4], new ResetPlotsAction(), 0));
		menuItems.addElement(new SpriteMenuItem(GameTexts.farmActions[1][5], new TillLandAction(false), 1));
		menuItems.addElement(new IconItem(GameTexts.farmActions[0][0], GameTexts.farmActions[1][0], new HarvestAction()));
		menuItems.addElement(new IconItem(GameTexts.farmActions[0][1], GameTexts.farmActions[1][1], new FarmItemMenuAction()));
		menuItems.addElement(new IconItem(GameTexts.farmActions[0][2], GameTexts.farmActions[1][2], new CollectAction()));
		menuItems.addElement(new IconItem(GameTexts.farmActions[0][3], GameTexts.farmActions[1][3], new SowAction()));
		LandScreen.showMenu(menuItems);
	}
}
