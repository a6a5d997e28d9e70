import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login through the stand-in server: a new account enters the world with its player, the
 * menu's "Đăng xuất" goes back to the login (the next login starts on a fresh map), and another password for a known account is refused
 * with the server's reason; a login of the same account elsewhere drops this client back to the
 * login with the lost-connection message. Every test ends logged out.
 */
public class LoginTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Harness.start();
    }

    @Test
    public void aNewAccountEntersTheWorldWithItsPlayer() throws Exception {
        Harness.logIn("an", "mka");
        Harness.waitForScreen(HomeScreen.getInstance());
        Player player = GameMidlet.player;
        assertEquals("an", player.name);
        assertTrue(player.id >= LoginService.FIRST_PLAYER_ID);
        assertEquals(Account.START_XU, player.money[0]);
        assertTrue(World.objects.contains(player));
        LoginScreen.getInstance().logout();
    }

    @Test
    public void logoutFromTheMenuReturnsToTheLogin() throws Exception {
        Harness.logIn("binh", "mkb");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("main menu", () -> MainCanvas.menu == PopupMenu.getInstance());
        while (!"Đăng xuất".equals(PopupMenu.entries[PopupMenu.getInstance().selectedIndex].text)) {
            Harness.press(javax.microedition.lcdui.Canvas.KEY_NUM8);
        }
        Player before = GameMidlet.player;
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(TitleScreen.getInstance());
        Harness.waitUntil("server session closed", () -> Harness.server.sessions.isEmpty());
        Harness.logIn("binh", "mkb");
        Harness.waitForScreen(HomeScreen.getInstance());
        assertFalse(World.objects.contains(before));
        assertTrue(World.objects.contains(GameMidlet.player));
        LoginScreen.getInstance().logout();
    }

    @Test
    public void anotherPasswordIsRefusedWithTheServersReason() throws Exception {
        Harness.logIn("cuong", "mkc");
        Harness.waitForScreen(HomeScreen.getInstance());
        LoginScreen.getInstance().logout();
        Harness.logIn("cuong", "sai");
        Harness.waitUntil("refusal shown", () -> Harness.dialogText().startsWith("Sai mật khẩu"));
        assertEquals(LoginScreen.getInstance(), MainCanvas.currentScreen);
        assertFalse(NetClient.getInstance().isConnected());
        Harness.press(Harness.LEFT_SOFT);
    }

    @Test
    public void aLoginElsewhereDropsThisClientBackToTheLogin() throws Exception {
        Harness.logIn("dung", "mkd");
        Harness.waitForScreen(HomeScreen.getInstance());
        Thread.sleep(600); // a drop within 500 ms of the connect counts as a failed connect
        try (Socket other = new Socket("127.0.0.1", Harness.server.port())) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            byte[] login = new Payload().writeUTF("dung").writeUTF("mkd").toByteArray();
            out.write(new byte[] {-27, 0, 0, -100, 0, (byte) login.length});
            out.write(login);
            out.flush();
            Harness.waitUntil("connection lost shown", () -> Harness.dialogText().equals(GameTexts.connectionLost)
                    && !NetClient.getInstance().isConnected());
            Harness.waitForScreen(TitleScreen.getInstance());
            Harness.press(Harness.LEFT_SOFT);
        }
    }
}
