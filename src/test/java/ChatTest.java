/*
 * Runs chat and friend features end to end: a game client logged in as "chat" and a raw socket
 * client, Peer, logged in as "peer" share one local server started by Harness. Peer's messages
 * drive what the client's screens must show, and the client's own actions (typing, soft keys, menu
 * choices, taps) must reach Peer as received chat lines. Each test starts from the world with
 * Peer's line log emptied. MethodSorters.NAME_ASCENDING fixes the run order by method name, so any
 * state one test leaves behind (auto chat settings, an open dialog) reaches the next test in a
 * fixed sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Chat and friends after a login through the stand-in server, with a second player ("peer", a
 * plain socket client of the same stand-in): the friend list, chat tabs, auto chat, auto reply and
 * help, profiles.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

    /**
     * Shared by every test; connected once, after the game client has logged in.
     */
    static Peer peer;

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("chat", "ck");
        Harness.waitForScreen(HomeScreen.getInstance());
        peer = new Peer("peer", "pk");
    }

    @Before
    public void backToTheWorld() throws Exception {
        // Emptying the log here lets each test count Peer's received lines from zero.
        Harness.backToTheWorld();
        peer.lines.clear();
    }

    @Test
    public void theFriendListsChatOpensATabWhoseLinesGoBothWaysAndWhichCloses() throws Exception {
        // nothing opened the list or the chat yet: the peer's first world line builds the chat
        peer.send(107, out -> {
            out.writeInt(-1);
            out.writeUTF("xin chao");
        });
        // A 107 message with target -1 shows up on the world tab as "name: text".
        Harness.waitUntil("world line", () -> ChatScreen.self != null
                && ChatScreen.self.worldTab.lines.contains("peer: xin chao"));

        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose(GameTexts.recent);
        Harness.waitUntil("the peer listed", () -> MainCanvas.currentScreen == PlayerListScreen.getInstance()
                && PlayerListScreen.items != null && PlayerListScreen.items.size() == 1
                && ((Player) PlayerListScreen.items.elementAt(0)).name.equals("peer"));
        // a tap on the selected row runs its centre command, Chat
        MenuTest.tap(MainCanvas.screenWidth / 2, TitlePanel.getInstance().top + TitlePanel.headerHeight
                + BaseScreen.lineGap + 20 * BaseScreen.uiScale);
        Harness.waitForScreen(ChatScreen.getInstance());
        ChatTab tab = ChatScreen.self.getEntry(ChatScreen.self.selectedIndex);
        // The private tab is keyed by the peer's player id.
        assertEquals(peer.id, tab.kind);

        // an empty line is not sent
        MenuTest.tapSoftKey(0);
        Harness.type("hello peer");
        MenuTest.tapSoftKey(0);
        Harness.waitUntil("private line", () -> peer.lines.size() > 0);
        assertEquals("-103 " + GameMidlet.player.id + " chat hello peer", peer.lines.get(0));
        assertTrue(tab.lines.contains("chat: hello peer"));

        peer.send(107, out -> {
            out.writeInt(GameMidlet.player.id);
            out.writeUTF("hi chat");
        });
        Harness.waitUntil("the answer in the tab", () -> tab.lines.contains("peer: hi chat"));
        // a line with "hack" goes only as a report
        Harness.type("hack");
        MenuTest.tapSoftKey(0);
        Harness.waitUntil("reported", () -> Harness.dialogText().equals("Đã gửi báo cáo!"));
        assertEquals(1, peer.lines.size());
        // the centre key closes a private tab; on the world tab it goes back
        synchronized (MainCanvas.canvas) {
            MainCanvas.closeDialog();
        }
        assertEquals(GameTexts.closeTab, ChatScreen.self.secondItem.text);
        // Soft key 1 carries the closeTab label on a private tab, and after closing, the selection
        // falls back to worldTab.
        MenuTest.tapSoftKey(1);
        Harness.waitUntil("tab closed", () -> ChatScreen.self.getEntry(ChatScreen.self.selectedIndex) == ChatScreen.self.worldTab);
        assertEquals(GameTexts.back, ChatScreen.self.secondItem.text);
    }

    @Test
    public void autoChatSaysItsStoredLinesOnTheWorldTabAtItsIntervalUntilStopped() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose("Đặt nội dung");
        Harness.choose("Bộ gõ game");
        Harness.waitUntil("text dialog", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        // The stored text holds two lines separated by "/", and the expected lines below cycle
        // through them: mot, hai, then mot again.
        retype("mot/nhai");
        MenuTest.tapSoftKey(2);
        Harness.waitUntil("interval dialog", () -> MainCanvas.dialog == MainCanvas.inputDialog
                && MainCanvas.inputDialog.textField.getText().equals("5"));
        // Lowering the interval from the default 5 to 1 lets three lines arrive within the wait.
        retype("1");
        MenuTest.tapSoftKey(2);
        Harness.waitUntil("saved", () -> Harness.dialogText().equals("Lưu cài đặt thành công!"));
        Harness.waitUntil("three lines", () -> peer.lines.size() >= 3);
        assertEquals("-103 -1 chat mot", peer.lines.get(0));
        assertEquals("-103 -1 chat hai", peer.lines.get(1));
        assertEquals("-103 -1 chat mot", peer.lines.get(2));

        synchronized (MainCanvas.canvas) {
            MainCanvas.closeDialog();
        }
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose("Tắt");
        // The first pause lets a line already under way arrive. The second, at 1.5 s, is longer
        // than the 1 s interval, so an unchanged count shows the loop has stopped.
        Thread.sleep(1100);
        int said = peer.lines.size();
        Thread.sleep(1500);
        assertEquals(said, peer.lines.size());
        assertTrue(!MessageLooper.running);
    }

    @Test
    public void autoChatStoppedAndStartedAgainWithinItsPauseRunsOneLoop() throws Exception {
        MessageLooper.setInterval(5);
        // The start entry's label is read from the same array the menu uses, instead of being
        // written out as a literal.
        String start = GameTexts.dialogButtons[5];
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose(start);
        Harness.waitUntil("first line", () -> peer.lines.size() == 1);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose("Tắt");
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose(start);
        Harness.waitUntil("the new loop's line", () -> peer.lines.size() == 2);
        // the new loop's next line comes 5 s after its first; the stopped loop says nothing more
        Thread.sleep(6500);
        assertEquals(3, peer.lines.size());
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Auto chat");
        Harness.choose("Tắt");
    }

    @Test
    public void autoReplyAndAutoHelpSwitchOnAndOffWithTheirOwnMessages() throws Exception {
        String[][] steps = {
            {"Bật auto trả lời", "Auto trả lời đã khởi động"}, {"Tắt auto trả lời", "Auto trả lời đã dừng lại"},
            {"Bật auto giúp đỡ", "Auto giúp đỡ đã khởi động"}, {"Tắt auto giúp đỡ", "Auto giúp đỡ đã dừng lại"}};
        // Each pass first closes the message left by the step before, so the dialog text being
        // polled is this step's own.
        for (String[] step : steps) {
            synchronized (MainCanvas.canvas) {
                MainCanvas.closeDialog();
            }
            Harness.press(Harness.LEFT_SOFT);
            Harness.choose(step[0]);
            Harness.waitUntil(step[1], () -> Harness.dialogText().equals(step[1]));
        }
    }

    /** After the farm's "Nhà bạn" showed the kept friend list with its farm command, "Gần đây" chats again. */
    @Test
    public void theFriendListChatsAgainAfterTheFarmsFriendList() throws Exception {
        openFriendList();
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(HomeScreen.getInstance());
        FarmTest.openFarm();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.friendHome);
        Harness.waitForScreen(PlayerListScreen.getInstance());
        // On the farm's friend list, soft key 1 leads to the land screen, not back to the farm.
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(LandScreen.instance);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.leave);
        Harness.waitUntil("leave prompt", () -> MainCanvas.menu instanceof MessageDialog);
        // FIRE confirms the leave prompt; the test then waits for World.mapId to be 57 again.
        Harness.press(Harness.FIRE);
        Harness.waitUntil("back in the world", () -> World.mapId == 57);
        Harness.backToTheWorld();
        openFriendList();
        tapFirstRow();
        Harness.waitForScreen(ChatScreen.getInstance());
    }

    static void openFriendList() throws Exception {
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose(GameTexts.recent);
        Harness.waitUntil("the peer listed", () -> MainCanvas.currentScreen == PlayerListScreen.getInstance()
                && PlayerListScreen.items != null && PlayerListScreen.items.size() == 1
                && ((Player) PlayerListScreen.items.elementAt(0)).name.equals("peer"));
    }

    /** A tap on the selected row runs its centre command. */
    static void tapFirstRow() throws InterruptedException {
        // Aims horizontally at the centre, and vertically 20 scaled pixels below the title header
        // plus one line gap, which lands on the first list row.
        MenuTest.tap(MainCanvas.screenWidth / 2, TitlePanel.getInstance().top + TitlePanel.headerHeight
                + BaseScreen.lineGap + 20 * BaseScreen.uiScale);
    }

    @Test
    public void profilesOpenFromTheIconGridAndFromTheFriendListsMenu() throws Exception {
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose(GameTexts.cityHome);
        MenuTest.gridChoose(GameTexts.profile);
        Harness.waitUntil("own profile", () -> profileOf(GameMidlet.player.id));

        synchronized (MainCanvas.canvas) {
            // Activating the home screen directly brings the world back without leaving through
            // the profile screen.
            HomeScreen.getInstance().activate();
        }
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose(GameTexts.recent);
        Harness.waitUntil("list menu", () -> MainCanvas.currentScreen == PlayerListScreen.getInstance()
                && PlayerListScreen.getInstance().firstItem != null);
        // Soft key 0 opens the list's menu, where "Hồ sơ" is chosen.
        MenuTest.tapSoftKey(0);
        Harness.choose("Hồ sơ");
        Harness.waitUntil("the peer's profile", () -> profileOf(peer.id));
        // closing the profile goes back to the list, closing the list to the world
        MenuTest.tapSoftKey(0);
        Harness.waitForScreen(PlayerListScreen.getInstance());
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    /** The info panel shows the profile page of this player. */
    static boolean profileOf(int id) {
        // Stays false until the info panel shows its footer with exactly one PlayerInfoItem, so it
        // can be polled while the page loads.
        if (MainCanvas.currentScreen != InfoPanel.getInstance() || !InfoPanel.getInstance().showFooter
                || InfoPanel.getInstance().footer.size() != 1
                || !(InfoPanel.getInstance().footer.elementAt(0) instanceof PlayerInfoItem)) {
            return false;
        }
        try {
            // The item's player field is private, so it is read by reflection. A lookup failure
            // becomes an AssertionError, which fails the test.
            java.lang.reflect.Field player = PlayerInfoItem.class.getDeclaredField("player");
            player.setAccessible(true);
            return ((Player) player.get(InfoPanel.getInstance().footer.elementAt(0))).id == id;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Deletes the input dialog's text with the clear key and types this one. */
    static void retype(String text) throws InterruptedException {
        // Sends key code 8 once per character already in the field, then types the new text.
        for (int n = MainCanvas.inputDialog.textField.getText().length(); n > 0; n--) {
            Harness.press(8);
        }
        Harness.type(text);
    }

    /** A plain second client: logs in and keeps the chat lines (-103) it gets. */
    static final class Peer {
        final Socket socket;
        final DataOutputStream out;
        /**
         * Written by the reader thread and read by the test thread. The copy-on-write list lets
         * the test iterate while lines are being added.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();
        /**
         * Stays 0 until the reader takes it from a login reply; the constructor polls it.
         */
        volatile int id;

        interface Body {
            void write(DataOutputStream out) throws Exception;
        }

        /**
         * The reader thread starts before the login is sent so the reply is caught. As a daemon,
         * it does not keep the JVM running after the tests finish.
         */
        Peer(String user, String password) throws Exception {
            socket = new Socket("127.0.0.1", Harness.server.port());
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(this::read);
            reader.setDaemon(true);
            reader.start();
            send(-100, o -> {
                o.writeUTF(user);
                o.writeUTF(password);
            });
            Harness.waitUntil("peer logged in", () -> id != 0);
        }

        /**
         * The body is written to its own buffer first so its size is known for the header.
         * Example: "peer" and "pk" as UTF take 2+4 and 2+2 bytes, so the frame is the byte -100,
         * the short 10, then those 10 bytes. The lock on out keeps frames sent from different
         * threads from interleaving.
         */
        void send(int command, Body body) throws Exception {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            body.write(new DataOutputStream(data));
            synchronized (out) {
                out.writeByte(command);
                out.writeShort(data.size());
                out.write(data.toByteArray());
                out.flush();
            }
        }

        private void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // readByte is signed, so negative command bytes such as -100 and -103 compare
                    // equal here.
                    int command = in.readByte();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(data));
                    // A login reply whose first byte is not 0 is ignored, and id then stays 0.
                    if (command == -100 && body.readByte() == 0) {
                        id = body.readInt();
                    } else if (command == -103) {
                        // Stored as "-103 <int> <text> <text>", for example "-103 -1 chat mot" for
                        // a world line from the client "chat".
                        lines.add(command + " " + body.readInt() + " " + body.readUTF() + " " + body.readUTF());
                    }
                }
            } catch (Exception e) {
                // closed
            }
        }
    }
}
