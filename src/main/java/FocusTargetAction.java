/**
 * Moves the land screen's cursor to the tile under the target by dividing its pixel position by
 * the tile size, then sets action 1 on the action cell; e.g. x 130 with tile size 32 gives column
 * 4.
 */
final class FocusTargetAction
        implements Action {
    private LandScreen screen;
    private final WorldObject target;

    FocusTargetAction(LandScreen screen, WorldObject target) {
        this.screen = screen;
        this.target = target;
    }

    public final void execute() {
        LandScreen.cursorTile.column = this.target.posX / World.tileSize;
        LandScreen.cursorTile.row = this.target.posY / World.tileSize;
        LandScreen.callSetAction(this.screen, (byte) 1, LandScreen.actionCell);
    }
}
