/**
 * Action that checks each ingredient of a recipe before sending a craft request for its product
 * and refreshing the land screen. Ids under 100 are looked up in stock and named from the seed
 * table when under 50, else from the animal table with a prefix chosen by its flags. Higher ids
 * are looked up among reward items. At the first ingredient that is missing or short of its count,
 * a message naming it is shown and nothing is sent.
 */
final class RecipeCheckAction
implements Action {
    private final Reward recipe;

    RecipeCheckAction(Reward recipe) {
        this.recipe = recipe;
    }

    public final void execute() {
        // Each ingredient id in ingredientIds pairs with the required count at the same index in
        // ingredientCounts.
        for (int i = 0; i < this.recipe.ingredientIds.length; ++i) {
            String name = "";
            ItemDef item;
            if (this.recipe.ingredientIds[i] < 100) {
                item = LandScreen.findStockItem(this.recipe.ingredientIds[i]);
                if (this.recipe.ingredientIds[i] < 50) {
                    name = GameData.getSeed((int)this.recipe.ingredientIds[i]).name;
                } else if (GameData.getAnimalType(this.recipe.ingredientIds[i]).flags == 1) {
                    name = new StringBuffer().append(GameTexts.typeOnePrefix).append(" ").append(GameData.getAnimalType(this.recipe.ingredientIds[i]).label).toString();
                } else if (GameData.getAnimalType(this.recipe.ingredientIds[i]).flags == 2) {
                    name = new StringBuffer().append(GameTexts.typeTwoPrefix).append(" ").append(GameData.getAnimalType(this.recipe.ingredientIds[i]).label).toString();
                }
            } else {
                item = LandScreen.findRewardItem(this.recipe.ingredientIds[i]);
                name = LandScreen.getItemDef(this.recipe.ingredientIds[i]).name;
            }
            if (item == null || item.count < this.recipe.ingredientCounts[i]) {
                MainCanvas.showMessage(new StringBuffer().append(GameTexts.missingItemText).append(name).toString());
                return;
            }
        }
        Requests.getInstance().sendCraft(this.recipe.productId);
        LandScreen.getInstance().onShow();
    }
}
