/*
 * Builds the shop's three tab lists and shows them in InfoPanel. The first tab holds one entry per
 * seed, each selecting that seed by id and index, followed by one entry per animal type. The
 * second holds the item types that are active and have a price. The third comes from LandScreen's
 * stock list. A tutorial dialog starts on the panel when tutorials are enabled and not yet
 * completed.
 */
import java.util.Vector;

public final class OpenShopAction implements Action {
    public final void execute() {
        Vector goodsItems = new Vector();
        int i;
        // Goods and recipes share the first tab, goods first. On map 24 the recipes are the farm's
        // animals, bought through LandScreen.showProductInfo (InfoMenuItem, the panel's code 8).
        for (i = 0; i < GameData.seeds.length; i++) {
            goodsItems.addElement(new SlotItem(GameTexts.selectLabel, new SelectGoodsAction(GameData.seeds[i].id, i), i));
        }
        // Animal entries number their index from 0 again rather than continuing after the seeds.
        if (World.mapId != 24) {
            for (i = 0; i < GameData.animalTypes.size(); i++) {
                ItemInfo recipe = (ItemInfo) GameData.animalTypes.elementAt(i);
                goodsItems.addElement(new FarmCellMenuItem(GameTexts.selectLabel, new OpenRepeatAction(recipe), recipe, i));
            }
        } else {
            for (i = 0; i < GameData.animalTypes.size(); i++) {
                goodsItems.addElement(new InfoMenuItem(GameTexts.selectLabel, i, (ItemInfo) GameData.animalTypes.elementAt(i), i));
            }
        }
        Vector buildingItems = new Vector();
        for (int j = 0; j < GameData.itemTypes.size(); j++) {
            ItemType building;
            // Inactive types, and types whose gem cost and money cost are both 0 or less, get no
            // entry.
            if ((building = (ItemType) GameData.itemTypes.elementAt(j)).active && (building.gemCost > 0 || building.cost > 0)) {
                buildingItems.addElement(new TargetMenuItem(GameTexts.selectLabel, new OpenTargetAction(building), building, j));
            }
        }
        // The panel is cleared before the new tabs are set, and the third setTabs argument is
        // passed as null.
        InfoPanel.getInstance().clear();
        InfoPanel.getInstance().setTabs(new String[]{GameTexts.shopTab, GameTexts.itemsTab, GameTexts.stockTab}, new Vector[]{goodsItems, buildingItems, LandScreen.getInstance().buildStockList()}, (Vector) null);
        if (MainCanvas.tutorialEnabled && !TutorialDialog.completed) {
            (MainCanvas.tutorial = new TutorialDialog()).showScreenTutorial(InfoPanel.instance);
        }
    }
}
