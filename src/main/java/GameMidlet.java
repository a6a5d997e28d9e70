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

    /** Platform tag and id set by NetClient.connect when the platform property matches. */
    public static String overrideTag;
    public static byte overrideTagId;

    /**
     * Category lists of the word game, one table per language (SettingsScreen values[4]):
     * itemNames[lang][category] = title, then entries; itemTexts and itemValues hold the entries'
     * text and value one index lower. Filled by CategoryListScreen from dataFiles.
     */
    public static String[][][] itemNames = new String[2][0][];
    public static String[][][] itemTexts = new String[2][0][];
    public static int[][][] itemValues = new int[2][0][];
    /** Where the category data is read from, per language, tried in order (jar resources). */
    public static String[][] dataFiles = {{"/cat0.txt"}, {"/cat1.txt"}};
    /** 0 shows the update soft key of the category list. */
    public static int softKeyMode = 0;
    /** The player's items (ItemDef), null until the item list has arrived. */
    public static java.util.Vector itemList;

    /** Reads a whole jar resource as UTF-8 text; null when it is missing or unreadable. */
    public static String readData(String name) {
        java.io.InputStream in = GameMidlet.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (java.io.IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
            }
        }
    }

    /**
     * Hands url to the platform; when the platform needs the MIDlet to exit first, it exits.
     */
    public static void launch(String url) {
        try {
            if (instance.platformRequest(url)) {
                instance.notifyDestroyed();
            }
        } catch (Exception e) {
            MainCanvas.showMessage(url);
        }
    }

    /** Opens the phone's SMS editor for number with body filled in. */
    public static void sendMessage(String number, String body) {
        openUrl("sms:" + number + (body == null || body.length() == 0 ? "" : "?body=" + body));
    }

    public static void handleMessage(String message) {
        MainCanvas.showMessage(message);
    }

    /**
     * Runs a command given by the server's menus: url, launch, sms (arg "number:body"), msg,
     * exit. Others show the unknown-command text.
     */
    public static void handleCommand(String command, String arg) {
        if (command.equals("url")) {
            openUrl(arg);
        } else if (command.equals("launch")) {
            launch(arg);
        } else if (command.equals("sms")) {
            int colon = arg.indexOf(':');
            sendMessage(colon < 0 ? arg : arg.substring(0, colon), colon < 0 ? "" : arg.substring(colon + 1));
        } else if (command.equals("msg")) {
            handleMessage(arg);
        } else if (command.equals("exit")) {
            instance.notifyDestroyed();
        } else {
            MainCanvas.showMessage(GameTexts.unknownCommandText + command);
        }
    }

    /** A command line "name arg" (the argument may be empty). */
    public static void processCommand(String command) {
        int space = command.indexOf(' ');
        handleCommand(space < 0 ? command : command.substring(0, space), space < 0 ? "" : command.substring(space + 1));
    }


    /** A failed integrity check: the reason goes up in an error alert and the MIDlet ends. */
    public static void fail(String reason) {
        Display.getDisplay(instance).setCurrent(new javax.microedition.lcdui.Alert(null, reason, null, javax.microedition.lcdui.AlertType.ERROR));
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }


    /** The avatar item catalog the server sent (SpriteObject entries). */
    public static java.util.Vector catalog = new java.util.Vector();
    /** The logged-in account name. */
    public static String account;


    /** The client's game id and version (the version is the one in the header and the RMS names). */
    public static byte gameId;
    public static String gameVersion = "2.5.0";
}
