/**
 * The map view: scrollX/scrollY are the screen-pixel offsets (map pixels times uiScale) that
 * World.paint subtracts. Each frame the camera eases toward its target, which is the player unless
 * a screen took it over (following: a fixed point set by focusOn, as the tutorial does; moving: the
 * screen steers it, as the farm's placement cursor does). While snapping nothing moves it.
 */
public final class Camera {

    private static Camera instance;

    /** The camera holds the point set by focusOn instead of the player. */
    public static boolean following;
    /** A screen moves the camera itself (cursor, drag); the player is not tracked. */
    public static boolean moving;
    /** The scroll was set directly and stays until this is cleared. */
    public static boolean snapping;
    /** Where the player stands across the screen, in screen pixels from the left edge. */
    public static int offsetX = MainCanvas.screenWidth / 2;

    public int scrollX;
    public int scrollY;
    public int targetX;
    public int targetY;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /** Sets how far from the left edge the followed player is kept. */
    public static void setZoom(int x) {
        offsetX = x;
    }

    /** Aims the camera so that the screen-pixel point (x, y) comes to the centre. */
    public void focusOn(int x, int y) {
        targetX = clampX(x - MainCanvas.screenWidth / 2);
        targetY = clampY(y - MainCanvas.screenHeight / 2);
    }

    /** Jumps to the target at once. */
    public void snap() {
        scrollX = targetX;
        scrollY = targetY;
    }

    /** One frame: picks the target and eases a quarter of the way there. */
    public void update() {
        if (snapping) {
            return;
        }
        Player player = GameMidlet.player;
        if (!following && !moving && player != null) {
            targetX = clampX(player.posX * BaseScreen.uiScale - offsetX);
            targetY = clampY(player.posY * BaseScreen.uiScale - MainCanvas.screenHeight / 2);
        }
        scrollX = ease(scrollX, targetX);
        scrollY = ease(scrollY, targetY);
    }

    private static int ease(int from, int to) {
        int gap = to - from;
        if (gap > -4 && gap < 4) {
            return to;
        }
        return from + gap / 4;
    }

    private static int clampX(int x) {
        int max = World.width * World.tileSize * BaseScreen.uiScale - MainCanvas.screenWidth;
        if (x > max) {
            x = max;
        }
        return x < 0 ? 0 : x;
    }

    private static int clampY(int y) {
        int max = World.height * World.tileSize * BaseScreen.uiScale - MainCanvas.screenHeight;
        if (y > max) {
            y = max;
        }
        return y < 0 ? 0 : y;
    }
}
