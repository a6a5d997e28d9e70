import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Smart auto (AutoPlay). A run, which only the automatic re-login starts, puts the key read from
 * the text pack (AutoPlay.sessionKey) in place of the server address and logs in again; the
 * placeholder pack holds no key, so the client cannot connect. "Bật" of the smart-auto menu is
 * command 21, on the world as on the farm: the page whose title GameMenus.getTitle reads from the
 * text pack; the placeholder's text holds the three lines it splits, but no key.
 */
public class SmartAutoTest {

    @Test
    public void aStartedRunStopsAtItsKeyAndOnIsCommand21() throws Exception {
        Harness.start();
        Harness.logIn("smart", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
        String server = NetConfig.serverUrl;

        new AutoRelogin("smart", "mk").start();
        Harness.waitUntil("run started", () -> AutoPlay.sessionActive);
        assertNull(AutoPlay.sessionKey);
        assertNull(NetConfig.serverUrl);
        Harness.waitUntil("no connection", () -> Harness.dialogText().equals(GameTexts.connectFailed));
        // what "Tắt" does: the server address is back
        new AutoPlay(false).execute();
        assertEquals(server, NetConfig.serverUrl);
        synchronized (MainCanvas.canvas) {
            MainCanvas.closeDialog();
        }
        Harness.logIn("smart", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);

        Throwable[] thrown = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[1][4]);
        Harness.choose("Bật");
        Harness.waitUntil("the page", () -> MainCanvas.currentScreen instanceof InfoPanel);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(HomeScreen.getInstance());
        // the game keeps running: the frame thread still draws and threw nothing
        long frame = MainCanvas.frameCount;
        Harness.waitUntil("next frame", () -> MainCanvas.frameCount > frame);
        assertNull(thrown[0]);
    }
}
