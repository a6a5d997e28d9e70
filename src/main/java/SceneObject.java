/**
 * Base of the farm's scene objects (the animals and visitors of message 61). The Animal fields
 * carry the server state: type is the animal type id, spriteId the object id, elapsed its age in
 * minutes, health its health, needs its two needs (dirty, sick) and level its growth stage.
 */
public class SceneObject extends Animal {
    /** The object is hungry. */
    public boolean needsFeeding;
    public byte progress;
    /** Coins waiting to be collected at the object's marker. */
    public int pendingCoins;
    /** When a tool started working on it (busy is set meanwhile). */
    public long busySince;
    /** Home point the object walks around. */
    public GridPoint area;
    public int homeX;
    public int homeY;
    /** The state in which layout places the object afresh. */
    public byte spawnState;
    public int stateTimer;
    public boolean arrived;
    public boolean triggered;
    public short itemId;
    public int skill = 50;

    public SceneObject() {
    }

    public SceneObject(int unused1, int unused2, int id, byte type) {
        super(unused1, unused2, id, type);
    }

    public SceneObject(int id, byte type) {
        super(0, 0, id, type);
    }

    /**
     * Keeps the object on its previous home point; callers check that it is walkable.
     */
    public void pickPosition() {
        this.area = new GridPoint(this.homeX, this.homeY);
        this.posX = this.homeX;
        this.posY = this.homeY;
    }

    /**
     * Places an object of no special kind on a random walkable point of the map (up to 20
     * tries), which also becomes its first walk target.
     */
    public void initPosition() {
        for (int i = 0; i < 20; ++i) {
            pickTarget();
            if (World.isWalkable(this.target.column, this.target.row)) {
                break;
            }
        }
        this.posX = this.startX = this.homeX = this.target.column;
        this.posY = this.startY = this.homeY = this.target.row;
    }

    /** Each walk leg heads for a new target. */
    public void onArrive() {
        pickTarget();
    }
}
