import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SoundManager.playSound after a login through the stand-in: it asks for a volume first, then
 * asks the stand-in for the tune (-94), which plays once through MMAPI in MicroEmulator; later
 * sounds play at once.
 */
public class SoundTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("sound", "sd");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Test
    public void theVolumeMenuAsksThenTheStandInsTunePlaysOnce() throws Exception {
        // as the farm's close entry does (LandScreen.onShow)
        synchronized (MainCanvas.canvas) {
            SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte) 8);
        }
        chooseInList(GameTexts.soundLabels[1]);
        assertEquals(100, SettingsScreen.getInstance().currentValue);
        Harness.waitUntil("the tune arrived", () -> SoundManager.instance.indexOfName("8") != -1);
        Harness.waitUntil("playing", () -> player() != null && player().getState() == Player.STARTED);
        Player tune = player();
        Harness.waitUntil("played once", () -> tune.getState() != Player.STARTED);
        // the next sound plays the held tune without asking
        synchronized (MainCanvas.canvas) {
            SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte) 8);
        }
        assertEquals(null, MainCanvas.menu);
        Harness.waitUntil("playing again", () -> player() != tune && player().getState() == Player.STARTED);
    }

    static Player player() {
        try {
            java.lang.reflect.Field player = SoundManager.class.getDeclaredField("player");
            player.setAccessible(true);
            return (Player) player.get(SoundManager.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves down the open dialog list (MainCanvas.showMenu) to the entry with this label and fires it. */
    static void chooseInList(String label) throws Exception {
        Harness.waitUntil("list with " + label, () -> MainCanvas.menu instanceof MessageDialog);
        Vector items;
        try {
            java.lang.reflect.Field field = MessageDialog.class.getDeclaredField("items");
            field.setAccessible(true);
            items = (Vector) field.get(MainCanvas.menu);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int index = 0;
        while (!((MenuItem) items.elementAt(index)).text.equals(label)) {
            index++;
        }
        for (int i = 0; i < index; i++) {
            Harness.press(Canvas.KEY_NUM8);
        }
        Harness.press(Harness.FIRE);
    }
}
