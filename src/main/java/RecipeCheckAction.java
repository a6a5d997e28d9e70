final class RecipeCheckAction
implements Action {
    private final Reward recipe;

    RecipeCheckAction(Reward recipe) {
        this.recipe = recipe;
    }

    public final void execute() {
        // Each ingredient id in frameIndices pairs with the required count at the same index in
        // frameOffsets.
        for (int i = 0; i < this.recipe.frameIndices.length; ++i) {
            String name = "";
            ItemDef item;
            // Ids below 100 come from stock: below 50 use the crop name, and 50 to 99 use the
            // product title with a prefix for its kind. Other kinds leave the name empty.
            if (this.recipe.frameIndices[i] < 100) {
                item = LandScreen.findStockItem(this.recipe.frameIndices[i]);
                if (this.recipe.frameIndices[i] < 50) {
                    name = GameData.getSeed((int)this.recipe.frameIndices[i]).name;
                } else if (GameData.getAnimalType(this.recipe.frameIndices[i]).flags == 1) {
                    name = new StringBuffer().append(GameTexts.typeOnePrefix).append(" ").append(GameData.getAnimalType(this.recipe.frameIndices[i]).label).toString();
                } else if (GameData.getAnimalType(this.recipe.frameIndices[i]).flags == 2) {
                    name = new StringBuffer().append(GameTexts.typeTwoPrefix).append(" ").append(GameData.getAnimalType(this.recipe.frameIndices[i]).label).toString();
                }
            } else {
                // Ids from 100 up come from reward items.
                item = LandScreen.findRewardItem(this.recipe.frameIndices[i]);
                name = LandScreen.getItemDef(this.recipe.frameIndices[i]).name;
            }
            // The first missing or short ingredient shows a message and stops. Crafting is sent
            // only when all ingredients pass.
            if (item == null || item.count < this.recipe.frameOffsets[i]) {
                MainCanvas.showMessage(new StringBuffer().append(GameTexts.missingItemText).append(name).toString());
                return;
            }
        }
        Requests.getInstance().sendCraft(this.recipe.level);
        LandScreen.getInstance().onShow();
    }
}
