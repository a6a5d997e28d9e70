/**
 * One cell of the 8x8 match board, also used for the flying sparks and the clear counters drawn
 * over it. A board piece rests at (targetX, targetY); x and y are where it is drawn now.
 */
public final class Piece {

    public int x;
    public int y;
    public int targetX;
    public int targetY;
    /**
     * Piece colour; -1 is a gap and -2 a piece whose colour has not arrived yet.
     */
    public short type;
    /**
     * Set for a piece that is part of a line and must be reported or cleared.
     */
    public boolean marked;
    public boolean falling;
    public byte mode;
    public int velocityX;
    public int velocityY;
    public int extra;
    public int kind;
    public int life;
    public int amount;
    public int turnRate;

    public Piece() {
    }

    public Piece(int x, int y) {
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }

    public Piece(int x, int y, byte type) {
        this(x, y);
        this.type = type;
    }
}
