/**
 * Holds a tile row, column and type, and passes them to World.updateTile when executed.
 */
final class TileAction implements Action {

	private final int tileRow;
	private final int tileCol;
	private final int tileType;

	TileAction(int tileRow, int tileCol, int tileType) {
		this.tileRow = tileRow;
		this.tileCol = tileCol;
		this.tileType = tileType;
	}

	public final void execute() {
		World.getInstance().updateTile(this.tileRow, this.tileCol, this.tileType);
	}
}
