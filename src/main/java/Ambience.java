import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The screen-wide effects of the current map (MainCanvas.ambient), such as weather: effects in
 * below are updated before and drawn under the map's overlay, those in above are updated after
 * the screen and drawn over it. Finished effects are dropped; a new map drops them all.
 */
public final class Ambience {
    public Vector below = new Vector();
    public Vector above = new Vector();
    /** The map the effects belong to. */
    public int mapId = -1;

    public final void reset(int mapId) {
        this.mapId = mapId;
        this.below.removeAllElements();
        this.above.removeAllElements();
    }

    public final void tick() {
        update(this.below);
    }

    public final void lateTick() {
        update(this.above);
    }

    public final void paintBelow(Graphics g) {
        paint(this.below, g);
    }

    public final void paintAbove(Graphics g) {
        paint(this.above, g);
    }

    private static void update(Vector effects) {
        for (int i = effects.size() - 1; i >= 0; --i) {
            Effect effect = (Effect) effects.elementAt(i);
            effect.update();
            if (effect.finished) {
                effects.removeElementAt(i);
            }
        }
    }

    private static void paint(Vector effects, Graphics g) {
        for (int i = 0; i < effects.size(); ++i) {
            ((Effect) effects.elementAt(i)).paint(g);
        }
    }
}
