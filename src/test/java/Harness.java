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

    static void waitForScreen(Object screen) throws InterruptedException {
        waitUntil("screen " + screen, () -> MainCanvas.currentScreen == screen);
    }

    /** Presses and releases a key as the emulator would (codes as Canvas.KEY_NUM5, -6, -7). */
    static void press(int keyCode) throws InterruptedException {
        MainCanvas.canvas.keyPressed(keyCode);
        MainCanvas.canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    static final int FIRE = Canvas.KEY_NUM5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
}
