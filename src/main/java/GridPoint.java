/**
 * lastIndex starts at -1 and pieceType at 0; index stays 0 unless the three-argument constructor sets
 * it.
 */
public final class GridPoint {
    public int column;
    public int row;
    public int index;
    public short pieceType;
    public short lastIndex;

    public GridPoint() {
        this.pieceType = 0;
        this.lastIndex = -1;
        this.column = 0;
        this.row = 0;
    }

    public GridPoint(int column, int row) {
        this.pieceType = 0;
        this.lastIndex = -1;
        this.column = column;
        this.row = row;
    }

    public GridPoint(int column, int row, int index) {
        this.pieceType = 0;
        this.lastIndex = -1;
        this.column = column;
        this.row = row;
        this.index = index;
    }
}
