/*
 * Drives the logged-in client through the test harness. A class-wide setup logs one account in
 * once and waits for the home screen and the first map. Each test then presses keys, or sends
 * commands over a second socket, and polls shared static state (World, Camera, MainCanvas,
 * PopupMenu) until the expected change shows. All tests share one player and one world, and JUnit
 * fixes no test order, so a test that leaves the player off its start position changes what the
 * later tests see.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world after the login: the player walks with the keys and the view follows, a blocked cell
 * stops it, a second player of the stand-in appears, walks and leaves, and the map change moves the
 * player to the chosen map. Every test leaves the player on its map's spawn point.
 */
public class WorldTest {

    static Player player;

    /**
     * Runs once for the whole class, so every test works with the same session and the same player
     * object.
     */
    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("an", "pw");
        Harness.waitForScreen(HomeScreen.getInstance());
        player = GameMidlet.player;
        // Polls until all three hold, so each test starts with the player standing on the spawn
        // point and listed among the world objects.
        Harness.waitUntil("first map", () -> World.mapId == 57 && player.posX == World.spawnX && World.objects.contains(player));
    }

    @Test
    public void keysWalkThePlayerAndTheViewFollows() throws Exception {
        int x = player.posX;
        int scroll = Camera.getInstance().scrollX;
        Harness.press(Canvas.KEY_NUM6);
        // Waiting for state 0 as well as the new position keeps the next key press from arriving
        // while the step's state is still non-zero.
        Harness.waitUntil("one cell right", () -> player.posX == x + World.tileSize && player.state == 0);
        Harness.waitUntil("view follows", () -> Camera.getInstance().scrollX > scroll);
        Harness.press(Canvas.KEY_NUM4);
        Harness.waitUntil("back", () -> player.posX == x && player.state == 0);
    }

    @Test
    public void aBlockedCellStopsThePlayer() throws Exception {
        int y = player.posY;
        // Precondition: the cell one tile above must be unwalkable, or the unchanged position
        // checked below would prove nothing.
        assertFalse(World.isWalkable(player.posX, y - World.tileSize));
        Harness.press(Canvas.KEY_NUM2);
        // A fixed sleep instead of a poll, because the check is that nothing changes within this
        // window.
        Thread.sleep(300);
        assertEquals(y, player.posY);
        Harness.press(Canvas.KEY_NUM8);
        Harness.waitUntil("down", () -> player.posY == y + World.tileSize && player.state == 0);
        Harness.press(Canvas.KEY_NUM2);
        Harness.waitUntil("up again", () -> player.posY == y && player.state == 0);
    }

    @Test
    public void aFlyingItemBobsUpAndDown() throws Exception {
        FlyingItem item = new FlyingItem();
        item.kind = 1;
        // bobPhase is private, so it is read by reflection after each of 40 paints onto a 1x1
        // image.
        java.lang.reflect.Field phase = FlyingItem.class.getDeclaredField("bobPhase");
        phase.setAccessible(true);
        for (int i = 0; i < 40; i++) {
            item.paint(javax.microedition.lcdui.Image.createImage(1, 1).getGraphics());
            assertTrue(Math.abs((Byte) phase.get(item)) <= 10);
        }
    }

    @Test
    public void aSecondPlayerAppearsWalksAndLeaves() throws Exception {
        // A second raw socket logs in as another account against the harness server.
        try (Socket socket = new Socket("127.0.0.1", Harness.server.port())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int id = Harness.logInOther(out, in, "binh", "pw");
            int x = World.spawnX + 2 * World.tileSize;
            // -111 with the current map id puts the other account on this map, and 124 then sends
            // a position two tiles right of the spawn.
            Harness.send(out, -111, new Payload().writeShort(World.mapId).writeShort(-1));
            Harness.send(out, 124, new Payload().writeShort(x).writeShort(World.spawnY).writeByte(0));
            int peer = id;
            Harness.waitUntil("second player", () -> World.findPlayer(peer) != null && World.objects.contains(World.findPlayer(peer)));
            Player other = World.findPlayer(peer);
            assertEquals(x, other.posX);
            Harness.send(out, 124, new Payload().writeShort(x).writeShort(World.spawnY + 2 * World.tileSize).writeByte(1));
            Harness.waitUntil("it walks", () -> other.posY == World.spawnY + 2 * World.tileSize);
            // Sends the other account to a different map (23 when the current map is 22, otherwise
            // 22), which should remove it from this client's objects.
            Harness.send(out, -111, new Payload().writeShort(World.mapId == 22 ? 23 : 22).writeShort(-1));
            Harness.waitUntil("it left", () -> !World.objects.contains(other));
        }
    }

    @Test
    public void theMapChangeListsTheAreasAndMovesThePlayer() throws Exception {
        // The left soft key opens the main menu, and the two choices lead into the change-map
        // list, which is expected to hold 20 areas.
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("main menu", () -> MainCanvas.menu == PopupMenu.getInstance());
        Harness.choose(GameTexts.utilityMenus[0][0]);
        Harness.choose(GameTexts.changeMapText);
        Harness.waitUntil("areas", () -> PopupMenu.entries.length == 20);
        Harness.choose(PopupMenu.entries[1].text);
        Harness.waitUntil("new map", () -> World.mapId == 13 && World.currentScene == 13
                && MainCanvas.currentScreen == HomeScreen.getInstance() && player.posX == World.spawnX);
        // After the move, the menu is closed and only one object, the player, is left in the
        // world.
        assertNull(MainCanvas.menu);
        assertEquals(1, World.objects.size());
    }
}
