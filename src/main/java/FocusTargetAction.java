final class FocusTargetAction
        implements Action {
    private MapCanvas canvas;
    private final MapEntity target;

    FocusTargetAction(MapCanvas mapCanvas, MapEntity shockwave) {
        this.canvas = mapCanvas;
        this.target = shockwave;
    }

    public final void execute() {
        // Pixel position over tile size gives the tile: x 100 with 32-pixel tiles is column 3.
        MapCanvas.cursorTile.column = this.target.x / Assets.tileSize;
        MapCanvas.cursorTile.row = this.target.y / Assets.tileSize;
        MapCanvas.handleAction(this.canvas, (byte) 1, MapCanvas.actionCell);
    }
}
