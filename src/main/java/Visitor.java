/**
 * A scene object of structure flag 3: a visitor that comes in at the farm entrance and wanders.
 * It is never fed and does not grow.
 */
public final class Visitor extends SceneObject {
    /** Visitors built since the last farm snapshot. */
    public static int count = 0;
    /** Object the visitors head for, -1 for none. */
    public static int currentTarget = -1;

    public Visitor(int id, byte type) {
        super(id, type);
        ++count;
    }

    /**
     * Puts the visitor back at the farm entrance (LandScreen.mapStart) and lets it pick a new
     * target from there.
     */
    public final void resetRoute() {
        setPosition(LandScreen.mapStart.column, LandScreen.mapStart.row);
        this.startX = this.homeX = this.posX;
        this.startY = this.homeY = this.posY;
        pickTarget();
        resetMove();
    }
}
