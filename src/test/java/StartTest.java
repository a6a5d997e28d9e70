import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Starts GameMidlet in MicroEmulator without a window: the splash runs its frames and hands over
 * to the title, whose fire key opens the login screen.
 */
public class StartTest {

    @Test
    public void splashHandsOverToTheLoginScreen() throws Exception {
        Harness.start();
        Harness.waitForScreen(TitleScreen.getInstance());
        Harness.press(Canvas.KEY_NUM5);
        Harness.waitForScreen(LoginScreen.getInstance());
    }
}
