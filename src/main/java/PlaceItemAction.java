final class PlaceItemAction implements Action {

    private final PlaceableItem item;

    PlaceItemAction(PlaceableItem item) {
        this.item = item;
    }

    /**
     * Registers the action before sending the unit placement, then waits for a reply.
     */
    public final void execute() {
        ActionTracker.register();
        ServerApi.getInstance().sendPlaceUnit(item);
        MainCanvas.showLoading();
    }
}
