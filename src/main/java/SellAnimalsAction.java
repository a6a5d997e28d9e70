import java.util.Vector;

final class SellAnimalsAction
implements Action {
    /**
     * Builds a five-entry menu from the first five columns of GameData.sellItems. The last entry's
     * SelectAction is given -1 instead of an id.
     */
    public final void execute()
    {
        Vector items;
        (items = new Vector()).addElement(new MenuEntry(GameTexts.sellItems[0][0], GameTexts.sellItems[1][0], new SelectAction(50)));
        items.addElement(new MenuEntry(GameTexts.sellItems[0][1], GameTexts.sellItems[1][1], new SelectAction(56)));
        items.addElement(new MenuEntry(GameTexts.sellItems[0][2], GameTexts.sellItems[1][2], new SelectAction(54)));
        items.addElement(new MenuEntry(GameTexts.sellItems[0][3], GameTexts.sellItems[1][3], new SelectAction(52)));
        items.addElement(new MenuEntry(GameTexts.sellItems[0][4], GameTexts.sellItems[1][4], new SelectAction( -1)));
        MenuDialog.showMenu(items);
    }
}
