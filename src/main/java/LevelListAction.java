import java.util.Vector;

/**
 * The level choice (GameTexts.levelNames: home, the six areas, the farm); the chosen entry's index
 * is what SelectLevelAction reads from PopupMenu.selectedIndex.
 */
final class LevelListAction implements Action {
    public final void execute() {
        Vector items = new Vector();
        for (int i = 0; i < GameTexts.levelNames.length; ++i) {
            items.addElement(new MenuItem(GameTexts.levelNames[i], new SelectLevelAction()));
        }
        PopupMenu.getInstance().showAlignedList(items, 0);
    }
}
