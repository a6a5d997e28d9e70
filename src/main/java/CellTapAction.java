/**
 * Action that zeroes the player's moveStep, puts LandScreen's cursor on the target's tile (pixel
 * position divided by World.tileSize), then passes the cell to LandScreen.tryCellTap.
 */
final class CellTapAction implements Action {
    private LandScreen owner;
    private final PlotCell target;

    CellTapAction(final LandScreen owner, final PlotCell target)
    {
        this.owner = owner;
        this.target = target;
    }

    public final void execute()
    {
        GameMidlet.player.moveStep = 0;
        LandScreen.cursorTile.column = this.target.posX / World.tileSize;
        LandScreen.cursorTile.row = this.target.posY / World.tileSize;
        LandScreen.tryCellTap(this.owner, this.target);
    }
}
