final class FocusTargetAction
        implements Action {
    private LandScreen canvas;
    private final WorldObject target;

    FocusTargetAction(LandScreen mapCanvas, WorldObject shockwave) {
        this.canvas = mapCanvas;
        this.target = shockwave;
    }

    public final void execute() {
        // Pixel position over tile size gives the tile: x 100 with 32-pixel tiles is column 3.
        LandScreen.cursorTile.column = this.target.posX / World.tileSize;
        LandScreen.cursorTile.row = this.target.posY / World.tileSize;
        LandScreen.callSetAction(this.canvas, (byte) 1, LandScreen.actionCell);
    }
}
