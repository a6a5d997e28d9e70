/**
 * Start-up state read by the splash screen. loading is set while the Initializer loads the title
 * behind the splash. logoMode 0 is the normal start; 1 or 2 make the splash a short transition
 * that shows a snapshot of the last screen (FrameScreen.backBuffer) and then the home screen.
 */
public final class Boot {

    public static boolean loading;
    public static int logoMode;
}
