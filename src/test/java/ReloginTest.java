import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * AutoRelogin (AutoPlay's LoginTask) puts its account into the login form, logs out at once (its
 * activity time starts at 0, so no countdown precedes the first logout), shows "Đang kết nối lại"
 * and, once the login scene is reached, hands the re-login over to AutoPlay.
 */
public class ReloginTest {

    @Test
    public void logsOutAtOnceAndHandsTheReloginToAutoPlay() throws Exception {
        Harness.start();
        Harness.logIn("an", "mka");
        Harness.waitForScreen(HomeScreen.getInstance());
        new AutoRelogin("binh", "mkb").start();
        assertEquals("binh", LoginScreen.getInstance().usernameField.getText());
        assertEquals("mkb", LoginScreen.getInstance().passwordField.getText());
        Harness.waitUntil("logged out", () -> !NetClient.getInstance().isConnected() && Harness.server.sessions.isEmpty()
                && World.currentScene == -1 && Harness.dialogText().equals(GameTexts.smartAutoTexts[2]));
        Harness.waitUntil("AutoPlay takes over", () -> !AutoRelogin.running && AutoPlay.sessionActive);
        new AutoPlay(false).execute();
    }
}
