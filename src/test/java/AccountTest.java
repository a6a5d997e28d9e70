import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account list ("listacc"): "Thêm NV" stores the account logged in, the list's "Thêm" form a
 * second one, and choosing the second in the list logs in with it. The stand-in's list of players
 * online updates the stored NPC ids ("npcstore", AccountIdUpdater). Every test ends logged out.
 */
public class AccountTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Harness.start();
    }

    @Test
    public void theListStoresTwoAccountsAndLogsInWithTheChosenOne() throws Exception {
        Storage.remove(GameTexts.staffTexts[0]);
        Harness.logIn("an", "mka");
        Harness.waitForScreen(HomeScreen.getInstance());
        synchronized (MainCanvas.canvas) {
            new MainMenuBuilder().execute();
        }
        while (!GameTexts.staffTexts[1].equals(PopupMenu.entries[PopupMenu.getInstance().selectedIndex].text)) {
            Harness.press(Canvas.KEY_NUM8);
        }
        Harness.press(Harness.FIRE);
        Harness.waitUntil("added", () -> Harness.dialogText().equals("Thêm tài khoản thành công!"));
        Harness.press(Harness.LEFT_SOFT);

        Harness.press(Harness.RIGHT_SOFT);
        Harness.press(-4);
        Harness.press(Harness.LEFT_SOFT);
        Harness.press(Harness.LEFT_SOFT);
        Display display = Display.getDisplay(GameMidlet.instance);
        Harness.waitUntil("account list", () -> display.getCurrent() instanceof List);
        Harness.command("Thêm");
        Harness.waitUntil("account form", () -> display.getCurrent() instanceof Form);
        Form form = (Form) display.getCurrent();
        ((TextField) form.get(0)).setString("binh");
        ((TextField) form.get(1)).setString("mkb");
        Harness.command("Lưu");
        Harness.waitUntil("list of two", () -> display.getCurrent() instanceof List && ((List) display.getCurrent()).size() == 2);
        List list = (List) display.getCurrent();
        assertEquals("an|mka\nbinh|mkb", Storage.load(GameTexts.staffTexts[0]));

        // a private line to "an" opens its tab; binh's chat starts empty
        Harness.server.sessions.get(0).send(-103, new Payload().writeInt(7).writeUTF("peer").writeUTF("hi an"));
        Harness.waitUntil("an's private tab", () -> ChatScreen.self != null && ChatScreen.self.getEntry(1) != null);
        list.setSelectedIndex(1, true);
        Harness.command("Đăng nhập");
        Harness.waitUntil("logged in as binh", () -> "binh".equals(GameMidlet.player.name) && online("binh")
                && MainCanvas.currentScreen == HomeScreen.getInstance() && display.getCurrent() == MainCanvas.canvas);
        assertEquals(null, ChatScreen.getInstance().getEntry(1));
        LoginScreen.getInstance().logout();
    }

    @Test
    public void theOnlineListUpdatesAStoredNpcId() throws Exception {
        Storage.save(GameTexts.npcTexts[0], "7|cuong");
        AccountIdList.reload();
        Harness.logIn("cuong", "mkc");
        Harness.waitUntil("id stored", () -> online("cuong")
                && ("" + GameMidlet.player.id + "|cuong").equals(Storage.load(GameTexts.npcTexts[0])));
        LoginScreen.getInstance().logout();
    }

    /** The stand-in has one client, logged in as user with the client's player id. */
    static boolean online(String user) {
        synchronized (Harness.server.sessions) {
            return Harness.server.sessions.size() == 1 && Harness.server.sessions.get(0).account != null
                    && Harness.server.sessions.get(0).account.user.equals(user)
                    && Harness.server.sessions.get(0).account.id == GameMidlet.player.id;
        }
    }
}
