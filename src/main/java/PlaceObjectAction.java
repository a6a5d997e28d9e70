final class PlaceObjectAction
implements Action {
    private LandScreen farmScreen;
    private final ItemType itemType;
    private final short itemId;
    private final SceneObject target;

    PlaceObjectAction(LandScreen farmScreen, ItemType itemType, short itemId, SceneObject target) {
        this.farmScreen = farmScreen;
        this.itemType = itemType;
        this.itemId = itemId;
        this.target = target;
    }

    public final void execute() {
        // Only for an item of grade 4 does the target become the held drag target, with its timestamp.
        // The place request is sent on every run.
        if (this.itemType.grade == 4) {
            LandScreen.callSetAction(this.farmScreen, (byte)4, this.itemId);
            World.selected = this.target;
            this.farmScreen.dragTarget = (SceneObject)World.selected;
            this.farmScreen.dragTarget.busy = true;
            this.farmScreen.dragTarget.busySince = MainCanvas.currentTime();
        }
        Requests.getInstance().sendPlace(LandScreen.landId, this.target.spriteId, this.itemId);
    }
}
