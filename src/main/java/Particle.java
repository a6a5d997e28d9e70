/**
 * One particle of an effect: weather drops and flakes (positions in tenths of a pixel), falling
 * pieces, wheel stars and the items that fly from the player on the farm.
 */
public final class Particle {

    public int posX;
    public int posY;
    public int velocityX;
    public int velocityY;
    public int fallSpeed;
    /** Depth layer or piece height. */
    public int size;
    public int width;
    public int frame;
    public int frameCount;
    public byte phase;
    public int tick;
    public int age;

    /** Farm item particles: the item, its kind and state, and the y it lands on. */
    public int itemId;
    public int type;
    public int state;
    public int groundY;

    public Particle(int x, int y) {
        posX = x;
        posY = y;
    }

    /** Moves and draws a farm item particle (LandScreen.spawnCoinParticles). */
    public ParticleMotion motion;
}
