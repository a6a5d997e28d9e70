final class PlaceObjectAction
implements Action {
    private FarmScreen farmScreen;
    private final TapCounter tapCounter;
    private final short itemId;
    private final PlacedObject target;

    PlaceObjectAction(FarmScreen farmScreen, TapCounter tapCounter, short itemId, PlacedObject target) {
        this.farmScreen = farmScreen;
        this.tapCounter = tapCounter;
        this.itemId = itemId;
        this.target = target;
    }

    public final void execute() {
        // Only on the fourth tap does the target become the held drag target, with its timestamp.
        // The place request is sent on every run.
        if (this.tapCounter.count == 4) {
            FarmScreen.callSetAction(this.farmScreen, (byte)4, this.itemId);
            WorldState.activeObject = this.target;
            this.farmScreen.dragTarget = (PlacedObject)WorldState.activeObject;
            this.farmScreen.dragTarget.held = true;
            this.farmScreen.dragTarget.heldSince = MainCanvas.currentTime();
        }
        FarmClient.getInstance().sendPlace(FarmScreen.ownerId, this.target.objectId, this.itemId);
    }
}
