/**
 * Finds a swap of two neighbouring pieces of the 8x8 match board that makes a line of three or
 * more (the auto player's move). Indices are row * 8 + column; both are -1 when there is none.
 */
public final class MoveFinder {

    private final int[] types = new int[64];
    private int hintFrom = -1;
    private int hintTo = -1;

    public MoveFinder(Piece[][] cells) {
        for (int i = 0; i < 64; i++) {
            this.types[i] = cells[i / 8][i % 8] == null ? -1 : cells[i / 8][i % 8].type;
        }
        search();
    }

    public final int getHintFrom() {
        return this.hintFrom;
    }

    public final int getHintTo() {
        return this.hintTo;
    }

    private void search() {
        for (int i = 0; i < 64; i++) {
            // Each pair is tried once: with the right neighbour and with the one below.
            if (i % 8 < 7 && tryPair(i, i + 1)) {
                return;
            }
            if (i < 56 && tryPair(i, i + 8)) {
                return;
            }
        }
    }

    private boolean tryPair(int a, int b) {
        if (this.types[a] < 0 || this.types[b] < 0 || this.types[a] == this.types[b]) {
            return false;
        }
        swap(a, b);
        boolean found = lineAt(a) || lineAt(b);
        swap(a, b);
        if (found) {
            this.hintFrom = a;
            this.hintTo = b;
        }
        return found;
    }

    private void swap(int a, int b) {
        int type = this.types[a];
        this.types[a] = this.types[b];
        this.types[b] = type;
    }

    /**
     * Whether the piece at index is part of three or more of its type in its row or column.
     */
    private boolean lineAt(int index) {
        int type = this.types[index];
        int row = index / 8;
        int column = index % 8;
        int run = 1;
        for (int c = column - 1; c >= 0 && this.types[row * 8 + c] == type; c--) {
            run++;
        }
        for (int c = column + 1; c < 8 && this.types[row * 8 + c] == type; c++) {
            run++;
        }
        if (run >= 3) {
            return true;
        }
        run = 1;
        for (int r = row - 1; r >= 0 && this.types[r * 8 + column] == type; r--) {
            run++;
        }
        for (int r = row + 1; r < 8 && this.types[r * 8 + column] == type; r++) {
            run++;
        }
        return run >= 3;
    }
}
