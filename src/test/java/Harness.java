import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

/**
 * Runs the MIDlet in MicroEmulator without a window, against a stand-in server of its own, and
 * drives it as a user would: keys, then waiting for what the screen shows.
 */
final class Harness {

    static GameServer server;

    /** Starts the stand-in server on a free port, points the client at it and starts GameMidlet. */
    static void start() throws Exception {
        server = GameServer.start(0);
        NetConfig.serverUrl = "socket://127.0.0.1:" + server.port();
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
    }

    /** Waits up to 20 s for the condition; fails the test with the message otherwise. */
    static void waitUntil(String message, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(message, condition.getAsBoolean());
    }

    /** Back on the world screen with nothing over it, the arrival on the map over. */
    static void backToTheWorld() throws InterruptedException {
        synchronized (MainCanvas.canvas) {
            MainCanvas.clearMenus();
            MainCanvas.closeDialog();
            HomeScreen.getInstance().activate();
        }
        waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
    }

    static void waitForScreen(Object screen) throws InterruptedException {
        waitUntil("screen " + screen, () -> MainCanvas.currentScreen == screen);
    }

    /** Presses and releases a key as the emulator would (codes as Canvas.KEY_NUM5, -6, -7). */
    static void press(int keyCode) throws InterruptedException {
        MainCanvas.canvas.keyPressed(keyCode);
        MainCanvas.canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /**
     * Logs name in over the socket, brings it to this map one cell right of the spawn point and
     * taps it, so that it is the player pointed at; returns it.
     */
    static Player otherPointedAt(java.net.Socket socket, String name) throws Exception {
        java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
        int id = logInOther(out, new java.io.DataInputStream(socket.getInputStream()), name, "pw");
        send(out, -111, new Payload().writeShort(World.mapId).writeShort(-1));
        send(out, 124, new Payload().writeShort(World.spawnX + World.tileSize).writeShort(World.spawnY).writeByte(0));
        waitUntil("second player", () -> World.findPlayer(id) != null);
        Player other = World.findPlayer(id);
        Camera camera = Camera.getInstance();
        MenuTest.tap(other.posX * BaseScreen.uiScale - camera.scrollX, (other.posY - 5) * BaseScreen.uiScale - camera.scrollY);
        waitUntil("pointed at", () -> World.selected == other);
        return other;
    }

    /** Logs another player in over a plain socket (handshake, then -100); returns its id. */
    static int logInOther(java.io.DataOutputStream out, java.io.DataInputStream in, String name, String password) throws Exception {
        send(out, -27, new Payload());
        send(out, -100, new Payload().writeUTF(name).writeUTF(password));
        while (true) {
            int command = in.readByte();
            byte[] data = new byte[in.readUnsignedShort()];
            in.readFully(data);
            if (command == -100) {
                Payload answer = new Payload(data);
                answer.readByte();
                return answer.readInt();
            }
        }
    }

    /** Writes one frame to the stand-in as the client does: command, payload length, payload. */
    static void send(java.io.DataOutputStream out, int command, Payload payload) throws Exception {
        byte[] data = payload.toByteArray();
        out.writeByte(command);
        out.writeShort(data.length);
        out.write(data);
        out.flush();
    }

    static final int FIRE = Canvas.KEY_NUM5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** Types text as the emulator's keyboard does: one key press per character code. */
    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    /**
     * From the title or the login screen: fills in user and password with the keys (old text is
     * deleted first) and presses the Login soft key.
     */
    static void logIn(String user, String password) throws InterruptedException {
        waitUntil("title or login", () -> MainCanvas.currentScreen == TitleScreen.getInstance()
                || MainCanvas.currentScreen == LoginScreen.getInstance());
        if (MainCanvas.currentScreen == TitleScreen.getInstance()) {
            press(FIRE);
            waitForScreen(LoginScreen.getInstance());
        }
        LoginScreen login = LoginScreen.getInstance();
        InputField[] fields = {login.usernameField, login.passwordField};
        String[] texts = {user, password};
        for (int i = 0; i < 2; i++) {
            if (!fields[i].isFocused()) {
                press(-2);
            }
            for (int n = fields[i].getText().length(); n > 0; n--) {
                press(8);
            }
            type(texts[i]);
        }
        press(LEFT_SOFT);
    }

    /** Runs the command with this label of the LCDUI screen shown now, as its soft key does. */
    static void command(String label) {
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        javax.microedition.lcdui.Displayable current = display.getCurrent();
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            javax.microedition.lcdui.Command command = ((org.microemu.device.ui.CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                display.commandAction(command, current);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current);
    }

    /** The text of the message box shown now (its wrapped lines joined by spaces), "" if none. */
    static String dialogText() {
        if (!(MainCanvas.dialog instanceof MessageDialog)) {
            return "";
        }
        try {
            java.lang.reflect.Field lines = MessageDialog.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return String.join(" ", (String[]) lines.get(MainCanvas.dialog));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves down the open popup list to the entry with this label and fires it. */
    static void choose(String label) throws Exception {
        waitUntil("popup with " + label, () -> {
            if (MainCanvas.menu != PopupMenu.getInstance()) {
                return false;
            }
            for (MenuItem entry : PopupMenu.entries) {
                if (entry.text.equals(label)) {
                    return true;
                }
            }
            return false;
        });
        while (!PopupMenu.entries[PopupMenu.getInstance().selectedIndex].text.equals(label)) {
            press(Canvas.KEY_NUM8);
        }
        press(FIRE);
    }
}
