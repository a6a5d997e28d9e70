import java.util.Vector;

final class SellAnimalsAction
implements Action {
    /**
     * Builds a five-entry menu from the first five columns of GameData.sellItems. The last entry's
     * CollectTask is given -1 instead of an id.
     */
    public final void execute()
    {
        Vector items;
        (items = new Vector()).addElement(new IconItem(GameTexts.sellItems[0][0], GameTexts.sellItems[1][0], new CollectTask(50)));
        items.addElement(new IconItem(GameTexts.sellItems[0][1], GameTexts.sellItems[1][1], new CollectTask(56)));
        items.addElement(new IconItem(GameTexts.sellItems[0][2], GameTexts.sellItems[1][2], new CollectTask(54)));
        items.addElement(new IconItem(GameTexts.sellItems[0][3], GameTexts.sellItems[1][3], new CollectTask(52)));
        items.addElement(new IconItem(GameTexts.sellItems[0][4], GameTexts.sellItems[1][4], new CollectTask( -1)));
        LandScreen.showMenu(items);
    }
}
