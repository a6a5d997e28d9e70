final class RecipeCheckAction
implements Action {
    private final Recipe recipe;

    RecipeCheckAction(Recipe recipe) {
        this.recipe = recipe;
    }

    public final void execute() {
        // Each ingredient id in frameIndices pairs with the required count at the same index in
        // frameOffsets.
        for (int i = 0; i < this.recipe.frameIndices.length; ++i) {
            String name = "";
            InventoryItem item;
            // Ids below 100 come from stock: below 50 use the crop name, and 50 to 99 use the
            // product title with a prefix for its kind. Other kinds leave the name empty.
            if (this.recipe.frameIndices[i] < 100) {
                item = FarmScreen.findStockItem(this.recipe.frameIndices[i]);
                if (this.recipe.frameIndices[i] < 50) {
                    name = Catalog.getCropType((int)this.recipe.frameIndices[i]).name;
                } else if (Catalog.getProduct(this.recipe.frameIndices[i]).kind == 1) {
                    name = new StringBuffer().append(GameTexts.kind1Prefix).append(" ").append(Catalog.getProduct(this.recipe.frameIndices[i]).title).toString();
                } else if (Catalog.getProduct(this.recipe.frameIndices[i]).kind == 2) {
                    name = new StringBuffer().append(GameTexts.kind2Prefix).append(" ").append(Catalog.getProduct(this.recipe.frameIndices[i]).title).toString();
                }
            } else {
                // Ids from 100 up come from reward items.
                item = FarmScreen.findRewardItem(this.recipe.frameIndices[i]);
                name = FarmScreen.getItemDef(this.recipe.frameIndices[i]).label;
            }
            // The first missing or short ingredient shows a message and stops. Crafting is sent
            // only when all ingredients pass.
            if (item == null || item.count < this.recipe.frameOffsets[i]) {
                MainCanvas.showMessage(new StringBuffer().append(GameTexts.missingItemText).append(name).toString());
                return;
            }
        }
        FarmClient.getInstance().sendCraft(this.recipe.level);
        CraftScreen.getInstance().onShow();
    }
}
