import javax.microedition.lcdui.Graphics;

/**
 * A screen-wide animated effect (weather): it moves its particles in update and draws them in
 * paint until it is finished.
 */
public abstract class Effect {

    /** Particles that leave the view are dropped instead of respawned; the effect ends with the last. */
    public boolean recycle;
    /** The animation an effect draws its particles with, -1 none. */
    public int selectedIndex = -1;
    public boolean finished;

    public abstract void update();

    public abstract void paint(Graphics g);

    public void finish() {
        finished = true;
    }


    /** How far above the view top particles come back when they respawn (one screen height). */
    public static int spawnOffset = MainCanvas.screenHeight;
}
