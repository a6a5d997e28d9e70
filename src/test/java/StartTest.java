import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Starts GameMidlet in MicroEmulator without a window: the splash runs its frames and hands over
 * to the title, whose fire key opens the login screen.
 */
public class StartTest {

    private static void waitFor(Object screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (MainCanvas.currentScreen != screen && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(screen, MainCanvas.currentScreen);
    }

    @Test
    public void splashHandsOverToTheLoginScreen() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
        waitFor(TitleScreen.getInstance());
        MainCanvas.canvas.keyPressed(Canvas.KEY_NUM5);
        waitFor(LoginScreen.getInstance());
    }
}
