import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the player and the canvas, opens the splash screen and starts the frame
 * loop. Its statics are the game-wide state that the screens read.
 */
public final class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    public static MainCanvas canvas;
    public static Player player;
    public static int handlerId;

    protected void startApp() {
        if (instance != null) {
            return;
        }
        instance = this;
        player = new Player();
        canvas = new MainCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        SplashScreen.getInstance().activate();
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        NetClient.getInstance().disconnect();
    }

    public static void openUrl(String url) {
        try {
            instance.platformRequest(url);
        } catch (Exception e) {
            MainCanvas.showMessage(url);
        }
    }
}
