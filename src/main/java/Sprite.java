import javax.microedition.lcdui.Graphics;

public abstract class Sprite {

    public int posX;

    public int posY;

    /**
     * Copied from uiScale once at class load; later changes to uiScale are not seen here.
     */
    public static int scale = BaseScreen.uiScale;

    public byte kind = 0;

    public short tag = 0;

    public void tick() {
    }

    public void paint(Graphics g) {
    }

    /** Identifies the sprite among its kind (e.g. the lane of a battle squad). */
    public int spriteIndex;
}
