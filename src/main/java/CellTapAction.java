final class CellTapAction implements Action {
    private MapView owner;
    private final MapObject target;

    CellTapAction(final MapView owner, final MapObject target)
    {
        this.owner = owner;
        this.target = target;
    }

    public final void execute()
    {
        GameMidlet.player.moveStep = 0;
        // Pixel position divided by tile size, truncated. Example: x 70 with tileSize 16 gives
        // column 4.
        MapView.tappedCell.x = this.target.x / GameData.tileSize;
        MapView.tappedCell.y = this.target.y / GameData.tileSize;
        MapView.tryCellTap(this.owner, this.target);
    }
}
