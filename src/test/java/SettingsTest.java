import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings after a login through the stand-in: the settings screen (game menu "Cài đặt"), the
 * quick toggle in the top-left corner, the sound menu's off entry, "Speed vs Light" and the auto
 * click key form. The MIDlet keeps its record stores in files here, so that a restart (the MIDlet
 * started again from fresh classes, as the next run of the game) reads what was saved.
 */
public class SettingsTest {

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("settings-test").toString());
        Harness.server = GameServer.start(0);
        NetConfig.serverUrl = "socket://127.0.0.1:" + Harness.server.port();
        org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "GameMidlet"});
        Harness.logIn("settings", "st");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Before
    public void backToTheWorld() throws Exception {
        Harness.backToTheWorld();
    }

    @Test
    public void theSettingsScreenStepsTheVolumeAndKeepsItsRowsAfterARestart() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.settingsTitle);
        SettingsScreen settings = SettingsScreen.getInstance();
        Harness.waitForScreen(settings);
        int volume = settings.currentValue;
        // row 1 (chat bubbles) on, then row 2, the volume, two steps up and one down
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Canvas.KEY_NUM6);
        assertEquals(1, settings.values[1]);
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Canvas.KEY_NUM4);
        int saved = (volume + 10) % 110;
        assertEquals(saved, settings.currentValue);
        // "Quay lại" saves and goes back to the world
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(HomeScreen.getInstance());

        ClassLoader next = restart();
        Object nextSettings = next.loadClass("SettingsScreen").getMethod("getInstance").invoke(null);
        assertEquals(saved, nextSettings.getClass().getField("currentValue").get(nextSettings));
        assertEquals(1, ((int[]) nextSettings.getClass().getField("values").get(nextSettings))[1]);
    }

    @Test
    public void aTapOnTheSettingsHeaderSelectsTheFirstRow() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.settingsTitle);
        SettingsScreen settings = SettingsScreen.getInstance();
        Harness.waitForScreen(settings);
        int first = settings.values[0];
        // the header, above the first row, then right and left: the first row's value, there and back
        MenuTest.tap(MainCanvas.screenWidth / 2, TitlePanel.getInstance().top + 2);
        Harness.press(Canvas.KEY_NUM6);
        Harness.waitUntil("first row changed", () -> settings.values[0] == 1 - first);
        Harness.press(Canvas.KEY_NUM4);
        assertEquals(first, settings.values[0]);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Test
    public void theQuickTogglesInTheTopLeftCorner() throws Exception {
        // music muted (nothing in the client sets it; the first square gives it back, then takes
        // it again)
        SoundManager.musicMuted = true;
        MenuTest.tap(5, 5);
        Harness.waitUntil("toggled", () -> SettingsScreen.needsLoad);
        assertEquals(false, SoundManager.musicMuted);
        MenuTest.tap(5, 5);
        Harness.waitUntil("toggled back", () -> !SettingsScreen.needsLoad);
        assertEquals(true, SoundManager.musicMuted);
        // the second square only under handler 9, the world after a map change
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.utilityMenus[0][0]);
        Harness.choose(GameTexts.changeMapText);
        Harness.waitUntil("areas", () -> PopupMenu.entries.length == 20);
        Harness.choose(PopupMenu.entries[1].text);
        Harness.waitUntil("new map", () -> GameMidlet.handlerId == 9 && World.mapId == 13
                && MainCanvas.currentScreen == HomeScreen.getInstance() && MainCanvas.transitionTimer == 0);
        // a fishing map: the squares' taps are not also taps on the map (a walk, or a cast)
        World.walkTarget = null;
        MenuTest.tap(75, 5);
        Harness.waitUntil("second square", () -> SettingsScreen.needsLoad && SettingsScreen.getInstance().values[4] == 1);
        MenuTest.tap(75, 5);
        Harness.waitUntil("second square back", () -> !SettingsScreen.needsLoad && SettingsScreen.getInstance().values[4] == 0);
        assertEquals(null, World.walkTarget);
        assertEquals(HomeScreen.getInstance(), MainCanvas.currentScreen);
    }

    @Test
    public void theSoundMenusOffEntrySilencesLaterSounds() throws Exception {
        // as the farm's close entry does (LandScreen.onShow)
        synchronized (MainCanvas.canvas) {
            SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte) 8);
        }
        SoundTest.chooseInList(GameTexts.settingsLabel);
        synchronized (MainCanvas.canvas) {
            SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte) 8);
        }
        Thread.sleep(500);
        assertEquals(null, MainCanvas.menu);
        assertEquals(-1, SoundManager.instance.indexOfName("8"));
    }

    @Test
    public void speedVsLightSavesTheFrameTimeForTheNextStart() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.speedModTexts[1]);
        Harness.waitUntil("the form", () -> current() instanceof Form && ((Form) current()).getTitle().equals(GameTexts.speedModTexts[1]));
        Form form = (Form) current();
        // the brightness gauges only raise their error alert
        ((Gauge) form.get(1)).setValue(3);
        form.get(1).notifyStateChanged();
        Harness.waitUntil("brightness error", () -> current() instanceof Alert);
        Harness.command(firstCommandLabel());
        Harness.waitUntil("the form again", () -> current() == form);
        Gauge speed = (Gauge) form.get(0);
        speed.setValue(70);
        speed.notifyStateChanged();
        Harness.command(GameTexts.dialogButtons[1]);
        Harness.waitUntil("back on the canvas", () -> current() == MainCanvas.canvas);
        assertEquals(30, GameMenus.maxSeconds);

        ClassLoader next = restart();
        assertEquals(30L, next.loadClass("GameMenus").getField("maxSeconds").get(null));
    }

    @Test
    public void theKeyFormCapturesAKeySavesAndTheControlKeyWorksAfterARestart() throws Exception {
        MainCanvas.canvas.keyRepeated(BaseCanvas.muteKeyCode != 0 ? BaseCanvas.muteKeyCode : -10);
        Harness.choose(GameTexts.autoClickTexts[24]);
        Harness.waitUntil("key form", () -> current() instanceof Form && ((Form) current()).getTitle().equals(GameTexts.autoClickTexts[0]));
        Form form = (Form) current();
        // the key list is still empty
        Harness.command(GameTexts.autoClickTexts[7]);
        Harness.waitUntil("empty field error", () -> current() instanceof Alert
                && ((Alert) current()).getString().equals(GameTexts.autoClickTexts[15]));
        Harness.command(firstCommandLabel());
        Harness.waitUntil("the form again", () -> current() == form);
        // "Lấy mã phím" on the key list (its item command, there once the list has the focus),
        // then the key to capture
        focusedItemCommand(GameTexts.autoClickTexts[9]);
        Harness.waitUntil("key capture", () -> current() instanceof KeyCaptureCanvas);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_STAR);
        Harness.waitUntil("add form", () -> current() instanceof Form && ((Form) current()).getTitle().equals(GameTexts.autoClickTexts[1]));
        assertEquals(String.valueOf(Canvas.KEY_STAR), ((TextField) ((Form) current()).get(0)).getString());
        Harness.command(GameTexts.autoClickTexts[7]);
        Harness.waitUntil("the form again", () -> current() == form);
        assertEquals(Canvas.KEY_STAR + ":0", ((TextField) form.get(0)).getString());
        String controlKey = ((TextField) form.get(2)).getString();
        Harness.command(GameTexts.autoClickTexts[7]);
        Harness.waitUntil("saved", () -> current() == MainCanvas.canvas
                && Harness.dialogText().equals(GameTexts.autoClickTexts[17]));

        ClassLoader next = restart();
        int nextKey = (Integer) next.loadClass("BaseCanvas").getField("muteKeyCode").get(null);
        assertEquals(Integer.parseInt(controlKey), nextKey);
        // the key as the emulator delivers it to the next run's canvas
        Object access = next.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
        Object display = next.loadClass("org.microemu.MIDletAccess").getMethod("getDisplayAccess").invoke(access);
        next.loadClass("org.microemu.DisplayAccess").getMethod("keyPressed", int.class).invoke(display, nextKey);
        Harness.waitUntil("auto click on", () -> {
            try {
                java.lang.reflect.Field running = next.loadClass("ScheduleRunner").getField("running");
                running.setAccessible(true);
                return (Boolean) running.get(null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static Displayable current() {
        return org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /**
     * Runs the command with this label that the focused item of the form shown now adds to the
     * form's commands, as the emulator's soft-key menu does.
     */
    static void focusedItemCommand(String label) throws Exception {
        java.lang.reflect.Method commands = Form.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (java.util.Vector<?>) commands.invoke(current())) {
            if (((javax.microedition.lcdui.Command) command).getLabel().equals(label)) {
                org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess()
                        .commandAction((javax.microedition.lcdui.Command) command, current());
                return;
            }
        }
        throw new AssertionError("no item command " + label);
    }

    static String firstCommandLabel() {
        Object ui = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI().get(0);
        return ((org.microemu.device.ui.CommandUI) ui).getCommand().getLabel();
    }

    /**
     * Starts the MIDlet again as the next run of the game would: its classes and the emulator's
     * loaded afresh, the record stores read from the same files. Returns the class loader of the
     * new run once its title screen is shown.
     */
    static ClassLoader restart() throws Exception {
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] entries = path.split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        ClassLoader next = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        next.loadClass("org.microemu.app.Headless").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] {"--rms", "file", "--appclassloader", "system", "GameMidlet"});
        Object title = next.loadClass("TitleScreen").getMethod("getInstance").invoke(null);
        Harness.waitUntil("the next start's title", () -> {
            try {
                return next.loadClass("MainCanvas").getField("currentScreen").get(null) == title;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return next;
    }
}
