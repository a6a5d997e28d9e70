final class FocusItemAction implements Action {
    private final GameItem item;

    /**
     * The screen argument is not stored. Selection goes through InventoryScreen's static method by
     * frame index.
     */
    FocusItemAction(InventoryScreen screen, GameItem item) {
        this.item = item;
    }

    public final void execute() {
        InventoryScreen.selectItem(this.item.frameIndex);
    }
}
