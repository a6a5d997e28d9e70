/**
 * A scene object of structure flag 4: an animal that lives in the pond area at the farm entrance
 * and moves in herds. Each animal heads for points near its herd leader; the leader roams freely.
 */
public final class WanderingAnimal extends SceneObject {
    /** Columns of the pond area before any extra columns are bought. */
    public static int speed = 5;
    /** Object id of this animal's herd leader (its own id when it leads). */
    public int herdLeader = -1;

    public WanderingAnimal(int id, byte type) {
        super(id, type);
    }

    /** Puts the animal on a random point of the pond area. */
    public final void randomizePosition() {
        setPosition(LandScreen.mapStart.column + 12 + (MathUtil.random((LandScreen.extraHeight - 2) * 6) << 2), LandScreen.mapStart.row + 12 + (MathUtil.random(12) << 2));
        this.startX = this.homeX = this.posX;
        this.startY = this.homeY = this.posY;
    }

    /** Followers pick a point within 24 pixels of their leader. */
    public final void pickTarget() {
        SceneObject leader;
        if (this.herdLeader != this.spriteId && (leader = LandScreen.findObjectById(this.herdLeader)) != null) {
            this.target = new GridPoint(leader.posX - 24 + (MathUtil.random(12) << 2), leader.posY - 24 + (MathUtil.random(12) << 2));
        } else {
            super.pickTarget();
        }
    }
}
