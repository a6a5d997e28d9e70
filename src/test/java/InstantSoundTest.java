import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With the settings screen's first row ("Âm thanh") on "Tự phát", SoundManager.playSound skips
 * its volume menu and plays at once, at the volume set on the settings screen.
 */
public class InstantSoundTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("instant", "is");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Test
    public void soundsPlayAtOnceAtTheVolumeSet() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.settingsTitle);
        Harness.waitForScreen(SettingsScreen.getInstance());
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Canvas.KEY_NUM8);
        for (int i = 0; i < 5; i++) {
            Harness.press(Canvas.KEY_NUM6);
        }
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(HomeScreen.getInstance());
        // as the farm's close entry does (LandScreen.onShow)
        synchronized (MainCanvas.canvas) {
            SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte) 8);
        }
        assertEquals(null, MainCanvas.menu);
        assertEquals(50, SettingsScreen.getInstance().currentValue);
        Harness.waitUntil("playing", () -> SoundTest.player() != null && SoundTest.player().getState() == Player.STARTED);
    }
}
