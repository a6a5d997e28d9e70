/*
 * Builds the utility popup menu and shows it through PopupMenu.showAlignedList with alignment 0.
 * Each entry pairs a text from GameTexts with the action it runs. Some actions are inline, and
 * those close the menu before doing their work.
 */
import java.util.Vector;

final class UtilityMenuAction implements Action {

	public final void execute() {
		Vector menuItems = new Vector();
		
        // On map 25 the change-map, change-zone and level-list entries are left out, so the menu
        // starts with the screen switches.
        if (World.mapId != 25) {
            menuItems.addElement(new MenuItem(GameTexts.changeMapText, new ZoneAction(-1)));
            menuItems.addElement(new MenuItem(GameTexts.changeZoneText, new ChangeZoneAction()));
            menuItems.addElement(new MenuItem(GameTexts.levelListLabel, new LevelListAction()));
        }
		
		menuItems.addElement(new MenuItem(GameTexts.utilityMenus[1][3], new ScreenSwitchAction((byte) 1)));
		menuItems.addElement(new MenuItem(GameTexts.utilityMenus[1][4], new ScreenSwitchAction((byte) 2)));
		menuItems.addElement(new MenuItem(GameTexts.chatModeTexts[1], new ChoiceAction(-1)));
		menuItems.addElement(new MenuItem(GameTexts.utilityMenus[1][0], new CopySettingsAction()));
		menuItems.addElement(new MenuItem(GameTexts.utilityMenus[1][1], new TimeGreetingAction()));
		// The two slot entries share one label, with " 1" and " 2" appended; they map to
		// SlotAction 4 and 5.
		menuItems.addElement(new MenuItem((new StringBuffer()).append(GameTexts.utilityMenus[1][2]).append(" 1").toString(), new SlotAction(4)));
		menuItems.addElement(new MenuItem((new StringBuffer()).append(GameTexts.utilityMenus[1][2]).append(" 2").toString(), new SlotAction(5)));
		menuItems.addElement(new MenuItem(GameTexts.miscTexts[15], new UseItemAction(1)));
		menuItems.addElement(new MenuItem(GameTexts.miscTexts[14], new UseItemAction(2)));
		// the tutorials from the start: on a map with its own tutorial (9, 13, 23) the player
		// arrives again (state 4, Launcher); elsewhere the first area (map 57) with its guide
		menuItems.addElement(new MenuItem(GameTexts.tutorialLabel, new Action() {
			// Every tutorial dialog is reset before either branch runs, so the guides show again.
			public void execute() {
				MainCanvas.closeMenu();
				TutorialDialog.resetAll();
				if (World.mapId == 9 || World.mapId == 13 || World.mapId == 23) {
					GameMidlet.player.setState(4);
				} else {
					HomeScreen.areaIndex = 0;
					Requests.getInstance().post(8);
				}
			}
		}));
		menuItems.addElement(new MenuItem(GameTexts.titleText, new Action() {
			public void execute() {
				MainCanvas.closeMenu();
				// Opens the shared CategoryListScreen after the menu is closed.
				CategoryListScreen.getInstance().activate();
			}
		}));
		menuItems.addElement(new MenuItem(GameTexts.feedText, new RepeatGiveAction(false)));
		menuItems.addElement(new MenuItem(GameTexts.autoJewelTexts[0], new RepeatCommandTask(true, -1)));
		PopupMenu.getInstance().showAlignedList(menuItems, 0);
	}
}
