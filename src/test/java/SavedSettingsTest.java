import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * The tools' saved settings: the smart-auto and auto-diamond forms, the auto click setup and the
 * typing mode are saved, and the client started again (a second JVM on the same record stores)
 * reads them; there the auto click's control key turns it on and off, and the id list follows the
 * login's player list (-106).
 */
public class SavedSettingsTest {

    @Test
    public void theFormsSaveAndARestartReadsThem() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("saved").toString());
        start();
        Harness.logIn("saver", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);

        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[1][4]);
        Harness.choose("Cài đặt");
        Form smartAuto = form("Smart Auto");
        ((TextField) smartAuto.get(0)).setString("7");
        Harness.command("Lưu");
        Harness.waitUntil("smart auto saved", () -> Harness.dialogText().equals("Lưu cài đặt thành công!"));
        Harness.press(Harness.FIRE);

        // as the match board's "Auto Menu" entry does (the board is the casino's)
        synchronized (MainCanvas.canvas) {
            new MenuItem(GameTexts.miscTexts[8], new MainMenuBuilder()).fire();
        }
        Harness.choose("Cài đặt");
        Form diamond = form("Auto Diamond");
        ((TextField) diamond.get(0)).setString("300");
        ((TextField) diamond.get(1)).setString("2000");
        ((TextField) diamond.get(2)).setString("0");
        Harness.command("Lưu");
        Harness.waitUntil("back on the canvas", () -> MenuTest.currentDisplayable() == MainCanvas.canvas);

        AutoToolsTest.utility("Kiểu gõ TV");
        Harness.choose("Telex");
        Harness.waitUntil("typing mode saved", () -> Harness.dialogText().equals("Lưu cài đặt thành công!"));
        Harness.press(Harness.FIRE);
        AutoToolsTest.setUpAutoClick("54:0");
        // the id list of an earlier run (nothing in the client fills it)
        Storage.save("npcstore", "7|sample.user\n8|nobody");

        Map<String, String> read = restart();
        assertEquals("35", read.get("control key"));
        assertEquals("7", read.get("minutes"));
        assertEquals("300 2000", read.get("diamond"));
        assertEquals("1", read.get("typing"));
        assertEquals("true", read.get("control key on"));
        assertEquals("false", read.get("control key off"));
        assertEquals("2000000001|sample.user\n8|nobody", read.get("ids").replace("\\n", "\n"));
        assertEquals("2000000001", read.get("menuId"));
    }

    /**
     * As Harness.start, with the record stores in files (under user.home/.microemulator) instead of
     * the headless emulator's memory, so that a second start reads what the first saved.
     */
    static void start() throws Exception {
        Harness.server = GameServer.start(0);
        NetConfig.serverUrl = "socket://127.0.0.1:" + Harness.server.port();
        org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "GameMidlet"});
    }

    static Form form(String title) throws Exception {
        Harness.waitUntil(title, () -> title.equals(MenuTest.currentDisplayable().getTitle()));
        return (Form) MenuTest.currentDisplayable();
    }

    /** Starts the client again in a JVM of its own on the same record stores; what it read there. */
    static Map<String, String> restart() throws Exception {
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), Restarted.class.getName())
                .redirectErrorStream(true).start();
        Map<String, String> read = new HashMap<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"))) {
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("read ")) {
                    read.put(line.substring(5, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                }
            }
        }
        child.waitFor(60, TimeUnit.SECONDS);
        return read;
    }

    /** The restarted client: prints what it read, logs in as sample.user and uses the control key. */
    public static final class Restarted {
        public static void main(String[] args) throws Exception {
            try {
                start();
                Harness.waitUntil("started", () -> MainCanvas.currentScreen == TitleScreen.getInstance()
                        || MainCanvas.currentScreen == LoginScreen.getInstance());
                print("control key", BaseCanvas.muteKeyCode);
                print("minutes", AutoPlay.retryMinutes);
                print("diamond", ModeAction.scoreLimit + " " + ModeAction.timeLimit);
                print("typing", ChoiceStore.selected);
                Harness.logIn("sample.user", "pw");
                Harness.waitForScreen(HomeScreen.getInstance());
                print("ids", Storage.load("npcstore").replace("\n", "\\n"));
                print("menuId", MessageFilter.menuId);
                Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
                Harness.press(BaseCanvas.muteKeyCode);
                Harness.waitUntil("auto click on", () -> ScheduleRunner.running);
                print("control key on", ScheduleRunner.running);
                Harness.press(BaseCanvas.muteKeyCode);
                Harness.waitUntil("auto click off", () -> !ScheduleRunner.running);
                print("control key off", ScheduleRunner.running);
            } finally {
                System.out.flush();
                System.exit(0);
            }
        }

        static void print(String name, Object value) {
            System.out.println("read " + name + "=" + value);
        }
    }
}
