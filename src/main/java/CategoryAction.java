final class CategoryAction implements Action {

    private final int index;

    public CategoryAction(int value) {
        this.index = value;
    }

    public final void perform() {
        FarmManager.getInstance().openCategory(Texts.mainMenuLabels[1][2], index);
    }
}
