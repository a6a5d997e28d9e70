final class CombineAction implements Action {
    private final GameObject[] objects;

    CombineAction(InventoryScreen screen, GameObject[] objects) {
        this.objects = objects;
    }

    public final void execute() {
        // Only the first two objects are sent, and only after canCombine accepts the array.
        if (InventoryScreen.canCombine(this.objects)) {
            Commands.getInstance().combineItems(this.objects[0].getId(), this.objects[1].getId());
            MainCanvas.closePopup();
            ViewState.getInstance();
            MainCanvas.pendingSelection = null;
        }
    }
}
