import java.util.Vector;

public final class OpenShopAction implements Action {
    public final void execute() {
        Vector goodsItems = new Vector();
        int i;
        // Goods and recipes share the first tab, goods first. Recipes are left out on map 24.
        for (i = 0; i < Shop.goods.length; i++) {
            goodsItems.addElement(new GoodsMenuItem(GameTexts.labelSelect, new SelectGoodsAction(Shop.goods[i].typeId, i), i));
        }
        if (World.mapId != 24) {
            for (i = 0; i < Shop.recipes.size(); i++) {
                Recipe recipe = (Recipe) Shop.recipes.elementAt(i);
                goodsItems.addElement(new RecipeMenuItem(GameTexts.labelSelect, new SelectRecipeAction(recipe), recipe, i));
            }
        }
        Vector buildingItems = new Vector();
        for (int j = 0; j < Shop.buildings.size(); j++) {
            Building building;
            // Only mirrored buildings with a positive X or Y offset are offered.
            if ((building = (Building) Shop.buildings.elementAt(j)).mirrored && (building.offsetY > 0 || building.offsetX > 0)) {
                buildingItems.addElement(new BuildingMenuItem(GameTexts.labelSelect, new SelectBuildingAction(building), building, j));
            }
        }
        MenuPanel.getInstance().reset();
        // Tab titles and item vectors must stay in matching order.
        MenuPanel.getInstance().showTabs(new String[]{GameTexts.tabGoods, GameTexts.tabBuildings, GameTexts.tabStock}, new Vector[]{goodsItems, buildingItems, Warehouse.getInstance().buildStockList()}, (Vector) null);
        // The tutorial opens over the menu only while enabled and unfinished.
        if (MainCanvas.tutorialEnabled && !Tutorial.finished) {
            (MainCanvas.parentScreen = new Tutorial()).open(MenuPanel.instance);
        }
    }
}
