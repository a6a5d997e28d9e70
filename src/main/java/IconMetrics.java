/**
 * Frame size of the value-badge strips (images 870 and 871): square frames, 20 pixels at uiScale 1.
 */
public final class IconMetrics {

    public static int frameWidth = 20 * BaseScreen.uiScale;
    public static int frameHeight = 20 * BaseScreen.uiScale;
}
