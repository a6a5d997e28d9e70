import javax.microedition.lcdui.Graphics;

/**
 * The title: the title image (or the game name) with the soft keys Login and Exit; fire also
 * opens the login screen. resetPending is set when the game comes back here after a logout or a
 * lost connection: the next activate starts from a fresh player.
 */
public final class TitleScreen extends FrameScreen {

    private static final int CMD_LOGIN = 1;
    private static final int CMD_EXIT = 2;

    private static TitleScreen instance;
    public static boolean resetPending;

    public static TitleScreen getInstance() {
        if (instance == null) {
            instance = new TitleScreen();
        }
        return instance;
    }

    private TitleScreen() {
        this.firstItem = new MenuItem(GameTexts.loginLabel, CMD_LOGIN);
        this.thirdItem = new MenuItem(GameTexts.exitLabel, CMD_EXIT);
    }

    public final void activate() {
        if (resetPending) {
            resetPending = false;
            GameMidlet.player = new Player();
        }
        super.activate();
    }

    public final void update() {
        if (MainCanvas.isKeyPressed(5)) {
            onCommand(CMD_LOGIN, -1);
            return;
        }
        super.update();
    }

    public final void onCommand(int code, int param) {
        if (code == CMD_LOGIN) {
            LoginScreen.getInstance().activate();
        } else if (code == CMD_EXIT) {
            GameMidlet.instance.destroyApp(true);
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public final void paint(Graphics g) {
        if (Intro.getInstance().titleImage != null) {
            g.drawImage(Intro.getInstance().titleImage, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            MainCanvas.largeFont.drawString(g, GameTexts.gameTitle, MainCanvas.centerX, MainCanvas.centerY - MainCanvas.largeFont.getLineHeight(), 2);
        }
        super.paint(g);
    }
}
