final class CategoryAction implements Action {

    private final int index;

    public CategoryAction(int value) {
        this.index = value;
    }

    public final void execute() {
        GameController.getInstance().openCategory(GameTexts.farmMenus[1][2], index);
    }
}
