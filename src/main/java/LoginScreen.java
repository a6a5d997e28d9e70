import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The login screen: user name and password fields, soft keys Login and Exit. login() connects to
 * NetConfig.serverUrl with the router as listener and queues the credentials, which go out once
 * the handshake is done. nameField holds the character name the server sends back.
 */
public final class LoginScreen extends FrameScreen {

    private static final int CMD_LOGIN = 1;
    private static final int CMD_EXIT = 2;

    private static LoginScreen instance;

    public InputField usernameField;
    public InputField passwordField;
    public InputField nameField;
    private InputField focused;

    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    private LoginScreen() {
        this.usernameField = new InputField();
        this.passwordField = new InputField();
        this.passwordField.setHidden(true);
        this.nameField = new InputField();
        this.firstItem = new MenuItem(GameTexts.loginLabel, CMD_LOGIN);
        this.thirdItem = new MenuItem(GameTexts.exitLabel, CMD_EXIT);
    }

    public final void activate() {
        super.activate();
        int width = MainCanvas.screenWidth - 40;
        int rowHeight = this.usernameField.height + BaseScreen.rowHeight + 10;
        int top = (MainCanvas.screenHeight - 2 * rowHeight) / 2;
        this.usernameField.width = width;
        this.usernameField.x = 20;
        this.usernameField.y = top + BaseScreen.rowHeight;
        this.passwordField.width = width;
        this.passwordField.x = 20;
        this.passwordField.y = top + rowHeight + BaseScreen.rowHeight;
        focus(this.usernameField);
    }

    private void focus(InputField field) {
        this.usernameField.setFocused(field == this.usernameField);
        this.passwordField.setFocused(field == this.passwordField);
        this.focused = field;
    }

    /**
     * Up/down (navigation keys, not digits) move between the two fields; other keys type, the
     * clear key deletes. The fire key has no soft-key item here, so digit 5 only types.
     */
    public final void onKeyPressed(int keyCode) {
        if (keyCode < 0) {
            int action = ((Canvas) MainCanvas.canvas).getGameAction(keyCode);
            if (action == Canvas.UP || action == Canvas.DOWN) {
                focus(this.focused == this.usernameField ? this.passwordField : this.usernameField);
                return;
            }
        }
        this.focused.keyPressed(keyCode);
    }

    public final void update() {
        if (MainCanvas.pointerPressed) {
            if (MainCanvas.isPointerInside(this.usernameField.x, this.usernameField.y, this.usernameField.width, this.usernameField.height)) {
                focus(this.usernameField);
            } else if (MainCanvas.isPointerInside(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                focus(this.passwordField);
            }
        }
        this.focused.update();
        super.update();
    }

    public final void onCommand(int code, int param) {
        if (code == CMD_LOGIN) {
            login();
        } else if (code == CMD_EXIT) {
            GameMidlet.instance.destroyApp(true);
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        MainCanvas.font.drawString(g, GameTexts.userLabel, this.usernameField.x, this.usernameField.y - BaseScreen.rowHeight, 0);
        this.usernameField.paint(g);
        MainCanvas.font.drawString(g, GameTexts.passwordLabel, this.passwordField.x, this.passwordField.y - BaseScreen.rowHeight, 0);
        this.passwordField.paint(g);
    }

    /**
     * Connects (if not already) with the router as listener, then sends the credentials through
     * LoginSubmitAction; the send queue holds them until the key exchange is done.
     */
    public final void login() {
        InputField[] fields = {this.usernameField, this.passwordField};
        if (!MainCanvas.checkFields(fields)) {
            return;
        }
        NetClient.getInstance().setListener(MessageRouter.getInstance());
        NetClient.getInstance().connect(NetConfig.serverUrl);
        new LoginSubmitAction(fields).execute();
    }

    /** Back to the login scene: connection closed, feature handler dropped, logo then title. */
    public final void logout() {
        NetClient.getInstance().disconnect();
        showLoginScene();
    }

    /**
     * The login scene after a logout or a lost connection: no feature handler, no map (the next
     * login starts on the first area), scene -1, the logo over the screen that was left (its
     * background), then the title.
     */
    static void showLoginScene() {
        // also called from the network and auto-login threads: not in the middle of a frame
        synchronized (MainCanvas.canvas) {
            MessageRouter.getInstance().handler = null;
            // no map: the next login loads the first area afresh (its objects and the player's
            // place); the old map stays in memory until then, as a paint may still be drawing it
            World.mapId = -1;
            World.currentScene = -1;
            if (MainCanvas.currentScreen != LogoScreen.getInstance()) {
                MainCanvas.backgroundScreen = MainCanvas.currentScreen;
            }
            LogoScreen.getInstance().activate();
        }
    }
}
