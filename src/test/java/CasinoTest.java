import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The casino after a login through the stand-in server: "Menu" → "Tiện ích" → "Phòng game" lists
 * the rooms, a room is joined and its table game played.
 */
public class CasinoTest {

    /** The commands the client sent, in order. */
    static final List<Integer> sent = new CopyOnWriteArrayList<>();
    /** The maps the client asked for (-111). */
    static final List<Integer> zones = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.server.services.add(0, (session, command, in) -> {
            if (command == -111) {
                zones.add(in.readShort());
                in.rewind();
            }
            return sent.add(command) && false;
        });
        Harness.logIn("casino", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
    }

    /** From the world: the game menu's "Tiện ích" → "Phòng game", then the room list. */
    static void openLobby() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Phòng game");
        Harness.waitForScreen(CasinoRoomScreen.getInstance());
    }

    /** Moves the lobby's selection to the room (keys 4/6/2/8 of the grid) and presses OK. */
    static void joinRoom(int room) throws Exception {
        while (lobbyRoom() != room) {
            Harness.press(Canvas.KEY_NUM6);
        }
        MenuTest.tapSoftKey(1);
    }

    /** The room the lobby's selection is on, -1 a header or filler. */
    static int lobbyRoom() {
        try {
            java.lang.reflect.Field items = CasinoRoomScreen.class.getDeclaredField("items");
            java.lang.reflect.Field selected = CasinoRoomScreen.class.getDeclaredField("selected");
            items.setAccessible(true);
            selected.setAccessible(true);
            CasinoRoomScreen lobby = CasinoRoomScreen.getInstance();
            int index = selected.getInt(lobby);
            return ((RoomEntry) ((java.util.Vector) items.get(lobby)).elementAt(index)).roomId;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGameRoomEntryListsTheRoomsAndJoinsOne() throws Exception {
        int mapBefore = World.mapId;
        zones.clear();
        openLobby();
        assertEquals(mapBefore, GameMidlet.player.lastScreen);
        assertEquals("Tiến lên", CasinoRoomScreen.roomTitle);
        joinRoom(2);
        Harness.waitForScreen(CardGameScreen.getInstance());
        assertEquals(GameMidlet.player.id, TableScreen.hostId);
        // the table's menu: "Rời bàn" goes back to the lobby
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.leaveLabel);
        Harness.waitForScreen(CasinoRoomScreen.getInstance());
        assertTrue(sent.contains(63));
        // "Quay lại" leaves the casino for the map the player came from
        MenuTest.tapSoftKey(2);
        Harness.waitUntil("back on map " + mapBefore, () -> zones.equals(java.util.Arrays.asList(4, 9, mapBefore))
                && World.currentScene == mapBefore && MainCanvas.currentScreen == HomeScreen.getInstance());
    }
}
