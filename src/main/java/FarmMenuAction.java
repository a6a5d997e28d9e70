import java.util.Vector;

final class FarmMenuAction
implements Action
{
    /**
     * Builds a five-entry menu from the first five columns of GameData.sellItems. The last entry's
     * SelectAction is given -1 instead of an id.
     */
    public final void perform()
    {
        Vector items;
        (items = new Vector()).addElement(new MenuEntry(GameData.sellItems[0][0], GameData.sellItems[1][0], new SelectAction(50)));
        items.addElement(new MenuEntry(GameData.sellItems[0][1], GameData.sellItems[1][1], new SelectAction(56)));
        items.addElement(new MenuEntry(GameData.sellItems[0][2], GameData.sellItems[1][2], new SelectAction(54)));
        items.addElement(new MenuEntry(GameData.sellItems[0][3], GameData.sellItems[1][3], new SelectAction(52)));
        items.addElement(new MenuEntry(GameData.sellItems[0][4], GameData.sellItems[1][4], new SelectAction( -1)));
        MenuDialog.showMenu(items);
    }
}
