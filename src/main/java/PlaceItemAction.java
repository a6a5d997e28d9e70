/**
 * Registers the home message handler, sends a place-unit request for the stored map object, and
 * shows loading while the reply is awaited.
 */
final class PlaceItemAction implements Action {

    private final MapObject item;

    PlaceItemAction(MapObject item) {
        this.item = item;
    }

    public final void execute() {
        HomeHandler.register();
        ActionMessages.getInstance().sendPlaceUnit(item);
        MainCanvas.showLoading();
    }
}
