import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's automation tools after a login through the stand-in server: auto click (the key
 * menu), auto kiss, the utility menu's tools, the repeat give and the auto upgrade.
 */
public class AutoToolsTest {

    /** The commands the client sent since the test began (the item service answers -117 and -121). */
    static final List<Integer> sent = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        // Inserted at index 0 so it sees each command before the other services; `sent.add` runs
        // first and the `&& false` makes the lambda always yield false.
        Harness.server.services.add(0, (session, command, in) -> sent.add(command) && false);
        Harness.logIn("tools", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Before
    public void backToTheWorld() throws Exception {
        Harness.backToTheWorld();
        // Cleared after the return to the world, so commands sent while getting back are not
        // counted against the test.
        sent.clear();
    }

    @Test
    public void autoClickPressesItsKeysUntilTurnedOff() throws Exception {
        // key 6 (walk right) at once, again and again, every 100 ms
        setUpAutoClick("54:0");
        // The position is taken before auto click is switched on; walking right must raise posX
        // above it.
        Player player = GameMidlet.player;
        int x = player.posX;
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.utilityMenus[0][3]);
        Harness.choose("Bật");
        Harness.waitUntil("walks by itself", () -> ScheduleRunner.running && player.posX > x);
        // A repeated -10 opens the key menu, the same way setUpAutoClick reaches its settings.
        MainCanvas.canvas.keyRepeated(-10);
        Harness.choose("Tắt");
        Harness.waitUntil("stopped", () -> !ScheduleRunner.running && player.state == 0);
        int stoppedAt = player.posX;
        // Half a second covers five 100 ms ticks, so an unchanged posX shows no key press is still
        // being sent.
        Thread.sleep(500);
        assertEquals(stoppedAt, player.posX);
    }

    /** The auto click settings through the key menu's form: keys, 100 ms, control key 35 (#). */
    static void setUpAutoClick(String keys) throws Exception {
        // Must run before the form exists; the waits below key on the form's title and then on the
        // confirmation text, as the form and dialog appear asynchronously.
        MainCanvas.canvas.keyRepeated(-10);
        Harness.choose("Cài đặt");
        Harness.waitUntil("auto click form", () -> "Cài đặt Auto Click".equals(MenuTest.currentDisplayable().getTitle()));
        Form form = (Form) MenuTest.currentDisplayable();
        ((TextField) form.get(0)).setString(keys);
        ((TextField) form.get(1)).setString("100");
        ((TextField) form.get(2)).setString("35");
        Harness.command("Lưu");
        Harness.waitUntil("saved", () -> Harness.dialogText().equals("Lưu cài đặt AutoClick thành công!"));
        // The confirmation is closed directly while holding the canvas lock, rather than by a key
        // press.
        synchronized (MainCanvas.canvas) {
            MainCanvas.closeDialog();
        }
    }

    @Test
    public void autoKissSendsHonEveryFiveSecondsUntilTurnedOff() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.utilityMenus[0][2]);
        listChoose(0);
        Harness.waitUntil("started", () -> Harness.dialogText().equals("Đã khởi động Auto Kiss"));
        Harness.waitUntil("a first kiss", () -> tools().count(account(), "hon") == 1);
        // The clock starts at the first kiss; a second one more than 4000 ms later allows for a
        // five-second interval with some scheduling slack.
        long first = System.currentTimeMillis();
        Harness.waitUntil("a second kiss", () -> tools().count(account(), "hon") == 2);
        assertTrue(System.currentTimeMillis() - first > 4000);
        Harness.press(Harness.FIRE);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.utilityMenus[0][2]);
        listChoose(0);
        Harness.waitUntil("stopped", () -> Harness.dialogText().equals("Auto Kiss đã dừng lại"));
        // 5500 ms is longer than one interval, so a third "hon" would show up if the stop had not
        // worked.
        Thread.sleep(5500);
        assertEquals(2, tools().count(account(), "hon"));
    }

    @Test
    public void theUtilityMenusClockTypingModeFoodAndCopy() throws Exception {
        utility(GameTexts.utilityMenus[1][1]);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour bands: 0–4 → 0, 5–8 → 1, 9–12 → 2, 13–16 → 3, 17–21 → 4, 22–23 → 5; at 10 o'clock
        // the expected text starts "10:" and ends with greetings[2].
        String greeting = GameTexts.greetings[hour < 5 ? 0 : hour < 9 ? 1 : hour < 13 ? 2 : hour < 17 ? 3 : hour < 22 ? 4 : 5];
        Harness.waitUntil("the hour and its greeting", () -> Harness.dialogText().startsWith(hour + ":")
                && Harness.dialogText().endsWith(greeting));
        Harness.press(Harness.FIRE);

        utility("Kiểu gõ TV");
        Harness.choose("Vni");
        Harness.waitUntil("stored", () -> Harness.dialogText().equals("Lưu cài đặt thành công!"));
        // The "Vni" choice is persisted under "modchat" as the string "2".
        assertEquals("2", Storage.load("modchat"));
        Harness.press(Harness.FIRE);

        utility(GameTexts.utilityMenus[1][2] + " 2");
        Harness.waitUntil("food slot 5", () -> tools().of(account()).slot == 5);

        // nobody pointed at: the copy's error
        World.selected = null;
        utility(GameTexts.utilityMenus[1][0]);
        Harness.waitUntil("copy error", () -> Harness.dialogText().equals(GameTexts.copyErrors[0]));
        Harness.press(Harness.FIRE);
        // a second player comes to the map; tapping it points at it, the copy takes its look
        try (Socket socket = new Socket("127.0.0.1", Harness.server.port())) {
            Player other = Harness.otherPointedAt(socket, "kiss");
            other.parts = new short[] {3, 7};
            utility(GameTexts.utilityMenus[1][0]);
            // `==` compares references, so this passes only once the player's parts field holds
            // the other player's very array.
            Harness.waitUntil("look copied", () -> GameMidlet.player.parts == other.parts);
        }
    }

    @Test
    public void dropAllStopsAtItsWaitForTheItemList() throws Exception {
        utility("Bỏ hết KCX");
        Harness.waitUntil("item list asked", () -> sent(Requests.REQUEST_ITEMS) == 1);
        long asked = System.currentTimeMillis();
        // the wait only ends through the hidden reply offset (Utils.resetFlags): 20 s, then the error
        while (!Harness.dialogText().equals(GameTexts.copyErrors[2]) && System.currentTimeMillis() - asked < 25000) {
            Thread.sleep(100);
        }
        assertEquals(GameTexts.copyErrors[2], Harness.dialogText());
        assertTrue(System.currentTimeMillis() - asked > 19000);
    }

    @Test
    public void theRepeatGiveAsksACountSendsThatManyAndWarnsAboveTen() throws Exception {
        utility(GameTexts.feedText);
        // The repeat give first asks for a count in the input dialog.
        Harness.waitUntil("count asked", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        Harness.type("3");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("three gives", () -> Harness.dialogText().equals("Đã cho 3 lần!"));
        assertEquals(3, tools().count(account(), "cho"));
        Harness.press(Harness.FIRE);
        utility(GameTexts.feedText);
        Harness.waitUntil("count asked", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        // Twelve is above ten: the warning appears and the count stays at the earlier three gives.
        Harness.type("12");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("warned", () -> Harness.dialogText().equals("Cho nhiều thế!"));
        assertEquals(3, tools().count(account(), "cho"));
    }

    @Test
    public void autoJewelRepeatsItsCommandInTheShoppingAreaUntilStopped() throws Exception {
        utility("Chuyển map");
        Harness.choose(GameTexts.miscTexts[9]);
        // Both the scene change and the end of the transition are awaited before the next menu is
        // opened.
        Harness.waitUntil("shopping area", () -> World.currentScene == 23 && MainCanvas.transitionTimer == 0);
        utility(GameTexts.autoJewelTexts[0]);
        Harness.choose(GameTexts.autoJewelTexts[14]);
        Harness.waitUntil("started", () -> Harness.dialogText().startsWith("Bắt đầu bán Kim Cương Xanh!"));
        Harness.waitUntil("repeated", () -> tools().of(account()).repeats >= 10);
        Harness.press(Harness.FIRE);
        utility(GameTexts.autoJewelTexts[0]);
        listChoose(0);
        Harness.waitUntil("stopped, the modes again", () -> !RepeatCommandTask.busy && MainCanvas.menu == PopupMenu.getInstance()
                && PopupMenu.entries[0].text.equals(GameTexts.autoJewelTexts[14]));
        // Taken once the stop is seen; equal after 300 ms means no repeat was still running.
        int repeats = tools().of(account()).repeats;
        Thread.sleep(300);
        assertEquals(repeats, tools().of(account()).repeats);
    }

    /**
     * Nothing opens an item's menu yet (ItemAction has no creator): from the step after the opener,
     * the item's upgrade question, "Nâng cấp tự động" and yes send -117 every 200 ms until a key.
     */
    @Test
    public void autoUpgradeSendsItsStepUntilAKey() throws Exception {
        synchronized (MainCanvas.canvas) {
            // Built and executed under the canvas lock, as other UI work in these tests is.
            new ItemAction(MainCanvas.canvas, new UpgradeItem(), (short) 5, 3, "Bạn muốn nâng cấp nón?", 2, 0).execute();
        }
        Harness.choose("Nâng cấp tự động");
        Harness.waitUntil("asked", () -> Harness.dialogText().equals("Bạn muốn nâng cấp nón?"));
        Harness.press(Harness.FIRE);
        // Five sends at one per 200 ms take about a second.
        Harness.waitUntil("steps", () -> sent(Requests.UPGRADE_ITEM) >= 5);
        Harness.press(Canvas.KEY_NUM0);
        // The first pause lets a step already under way arrive; the 600 ms after it spans three
        // intervals with no new sends allowed.
        Thread.sleep(300);
        int steps = sent(Requests.UPGRADE_ITEM);
        Thread.sleep(600);
        assertEquals(steps, sent(Requests.UPGRADE_ITEM));
    }

    /** Opens the utility menu ("Menu" → "Tiện ích") and chooses the entry. */
    static void utility(String entry) throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        // utilityMenus[0][0] is the "Tiện ích" entry of the game menu.
        Harness.choose(GameTexts.utilityMenus[0][0]);
        Harness.choose(entry);
    }

    /** Chooses row index of the dialog list shown now (MainCanvas.showMenu). */
    static void listChoose(int index) throws Exception {
        // KEY_NUM8 moves the selection down one row per press from the first row.
        Harness.waitUntil("dialog list", () -> MainCanvas.menu instanceof MessageDialog);
        for (int i = 0; i < index; i++) {
            Harness.press(Canvas.KEY_NUM8);
        }
        Harness.press(Harness.FIRE);
    }

    /** How often the client sent the command since the test began. */
    static int sent(int command) {
        int n = 0;
        for (int c : sent) {
            if (c == command) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the first ToolsService in the server's service list; fails the test if there is
     * none.
     */
    static ToolsService tools() {
        for (GameServer.Service s : Harness.server.services) {
            if (s instanceof ToolsService) {
                return (ToolsService) s;
            }
        }
        throw new AssertionError("no ToolsService");
    }

    /** The stand-in's account of this client. */
    static Account account() {
        // Searched under the sessions lock, matching the session whose account id equals the
        // client's player id.
        synchronized (Harness.server.sessions) {
            for (Session s : Harness.server.sessions) {
                if (s.account != null && s.account.id == GameMidlet.player.id) {
                    return s.account;
                }
            }
        }
        throw new AssertionError("not logged in");
    }
}
