import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Integer maths for the map and the effects: random numbers, absolute values, and sine/cosine in
 * whole degrees scaled by 1024 (so {@code r * cos(a) >> 10} is the x part of a step of r).
 */
public final class MathUtil {

    private static Random rng = new Random();

    /** sin of 0..90 degrees times 1024; the other quadrants mirror it. */
    private static int[] sinTable;

    static {
        init();
    }

    /** Reseeds the generator from the clock and builds the sine table once. */
    public static void init() {
        rng = new Random(System.currentTimeMillis());
        if (sinTable == null) {
            sinTable = new int[91];
            for (int a = 0; a <= 90; a++) {
                sinTable[a] = (int) (Math.sin(Math.toRadians(a)) * 1024.0 + 0.5);
            }
        }
    }

    /** A random number from 0 to n - 1; 0 when n is not positive. */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return (rng.nextInt() & 0x7FFFFFFF) % n;
    }

    public static int nextInt(int n) {
        return random(n);
    }

    /** A random number between a and b, both included, in either order. */
    public static int randomRange(int a, int b) {
        if (a > b) {
            int t = a;
            a = b;
            b = t;
        }
        return a + random(b - a + 1);
    }

    public static int randomBetween(int a, int b) {
        return randomRange(a, b);
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** Any angle in degrees brought into 0..359. */
    public static int normalizeAngle(int angle) {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static int toAngle(int angle) {
        return normalizeAngle(angle);
    }

    public static int angleIndex(int angle) {
        return normalizeAngle(angle);
    }

    /** sin(angle degrees) * 1024. */
    public static int sin(int angle) {
        angle = normalizeAngle(angle);
        if (angle <= 90) {
            return sinTable[angle];
        }
        if (angle <= 180) {
            return sinTable[180 - angle];
        }
        if (angle <= 270) {
            return -sinTable[angle - 180];
        }
        return -sinTable[360 - angle];
    }

    /** cos(angle degrees) * 1024. */
    public static int cos(int angle) {
        return sin(angle + 90);
    }

    /**
     * The heading in degrees (0..359) of the vector (dx, dy): cos of it goes with dx and sin with
     * dy (callers pass -dy for screen coordinates, so 90 points up).
     */
    public static int angle(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int ax = abs(dx);
        int ay = abs(dy);
        // the first angle of the quadrant whose sine/cosine ratio reaches ay/ax
        int a = 0;
        while (a < 90 && (long) ay * sinTable[90 - a] > (long) ax * sinTable[a]) {
            a++;
        }
        if (dx >= 0) {
            return dy >= 0 ? a : normalizeAngle(-a);
        }
        return dy >= 0 ? 180 - a : 180 + a;
    }

    /** The same as angle(x, y). */
    public static int atan2(int x, int y) {
        return angle(x, y);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }

    /** A copy of the (x, y, width, height) region of the image, transparency kept. */
    public static Image cropImage(int x, int y, int width, int height, Image source) {
        int[] rgb = new int[width * height];
        source.getRGB(rgb, 0, width, x, y, width, height);
        return Image.createRGBImage(rgb, width, height, true);
    }
}
