import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The home editor (MapEditor) after a login through the stand-in server: the home icon of the
 * icon grid opens the player's home, which the stand-in keeps.
 */
public class HomeTest {

    /** The phone's navigation keys: in the home the number keys type into the chat line. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("home", "hk");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    /**
     * The icon grid's home icon, until the home is shown: from the world the right soft key opens
     * the grid, in a home the centre key does.
     */
    static void enterHome() throws Exception {
        synchronized (MainCanvas.canvas) {
            MainCanvas.clearMenus();
            MainCanvas.closeDialog();
        }
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
        Object before = MapEditor.instance == null ? null : placed();
        if (MainCanvas.currentScreen == MapEditor.instance) {
            Harness.press(OK);
        } else {
            Harness.press(Harness.RIGHT_SOFT);
        }
        Harness.waitForScreen(GridMenu.getInstance());
        MenuTest.gridChoose(GameTexts.home);
        Harness.waitUntil("home shown", () -> MainCanvas.currentScreen == MapEditor.instance && placed() != before
                && World.tiles.length == HomeService.WIDTH * HomeService.HEIGHT && MainCanvas.dialog == null);
    }

    @Test
    public void theHomeIconOpensThePlayersHome() throws Exception {
        enterHome();
        assertEquals(HomeService.WIDTH, World.width);
        assertEquals(HomeService.TYPE, MapEditor.instance.sceneType);
        // the entrance marks took the tile above them
        assertEquals(HomeService.OUTSIDE, World.tiles[World.tiles.length - 5]);
        assertEquals(GameTexts.buildLabel, MapEditor.instance.firstItem.text);
    }

    @Test
    public void theFloorIsPaintedAndSaved() throws Exception {
        enterHome();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.otherLabel);
        Harness.choose(GameTexts.infoLabel);
        // the stand-in's tiles: "Sàn đá" is tile 1
        chooseStarting("Sàn đá");
        // from the door onto the floor
        Harness.press(UP);
        int cell = cursorCell();
        assertEquals(0, World.tiles[cell]);
        Harness.press(OK);
        assertEquals(1, World.tiles[cell]);
        // done: the stand-in asks, yes saves
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("save asked", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("saved", () -> Harness.dialogText().equals("Đã lưu sàn nhà."));
        enterHome();
        assertEquals(1, World.tiles[cell]);
        // the entrance stays: the player stands at the door (columns 4 and 5), not at x = -1
        assertEquals(5 * 24, GameMidlet.player.posX);
    }

    /** The cell under the editor's cursor. */
    static int cursorCell() {
        return MapEditor.getCursorY(MapEditor.instance) * World.width + MapEditor.getCursorX(MapEditor.instance);
    }

    /** The objects of the home shown, a new Vector with each home the stand-in sends. */
    static java.util.Vector placed() {
        try {
            java.lang.reflect.Field field = MapEditor.class.getDeclaredField("placedObjects");
            field.setAccessible(true);
            return (java.util.Vector) field.get(MapEditor.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fires the entry of the open popup list whose label starts with text. */
    static void chooseStarting(String text) throws Exception {
        Harness.waitUntil("popup with " + text, () -> MainCanvas.menu == PopupMenu.getInstance()
                && java.util.Arrays.stream(PopupMenu.entries).anyMatch(e -> e.text.startsWith(text)));
        while (!PopupMenu.entries[PopupMenu.getInstance().selectedIndex].text.startsWith(text)) {
            Harness.press(Canvas.KEY_NUM8);
        }
        Harness.press(Harness.FIRE);
    }

    @Test
    public void anObjectIsPlacedMovedFlippedAndRemoved() throws Exception {
        enterHome();
        // build, items, the first category, its first object ("Nội thất:Bàn", id 1)
        pickTheFirstObject();
        Harness.press(UP);
        int column = MapEditor.getCursorX(MapEditor.instance);
        int row = MapEditor.getCursorY(MapEditor.instance);
        Object before = placed();
        Harness.press(OK);
        // the price list: pay with xu
        Harness.waitUntil("price", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("placed", () -> placed() != before && placed().size() == 1);
        assertObject(1, column, row, 0);

        // the same object again on that cell: the client refuses it
        pickTheFirstObject();
        moveCursorTo(column, row);
        Harness.press(OK);
        Harness.waitUntil("refused", () -> Harness.dialogText().equals(GameTexts.cannotPlaceMsg));
        // placing ends only on a free cell: there the price list's cancel
        Harness.press(OK);
        moveCursorTo(column - 1, row);
        Harness.press(OK);
        Harness.waitUntil("price", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("not placed", () -> MainCanvas.menu == null && !MapEditor.editing);
        assertEquals(1, placed().size());

        // arrange: the object's popup above the cursor moves it one cell right, then flips it
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.otherLabel);
        Harness.choose(GameTexts.clearLabel);
        moveCursorTo(column, row);
        Harness.press(OK);
        Harness.choose(GameTexts.moveLabel);
        Harness.press(RIGHT);
        Harness.press(OK);
        Harness.press(OK);
        Harness.choose(GameTexts.rotateLabel);
        // the right soft key ends arranging
        Harness.press(Harness.RIGHT_SOFT);
        enterHome();
        assertObject(1, column + 1, row, 2);

        // and removes it after asking
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.otherLabel);
        Harness.choose(GameTexts.clearLabel);
        moveCursorTo(column + 1, row);
        Harness.press(OK);
        Harness.choose(GameTexts.removeLabel);
        Harness.waitUntil("asked", () -> MainCanvas.dialog instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("removed", () -> placed().isEmpty());
        Harness.press(Harness.RIGHT_SOFT);
        enterHome();
        assertEquals(0, placed().size());
    }

    /** Build, items, the first category, its first object ("Nội thất:Bàn", id 1): placing starts. */
    static void pickTheFirstObject() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.otherLabel);
        Harness.choose(GameTexts.itemLabel);
        Harness.choose("Nội thất");
        Harness.waitUntil("objects", () -> MainCanvas.menu == PopupMenu.getInstance() && PopupMenu.entries.length == 3);
        Harness.press(Harness.FIRE);
    }

    /** Moves the editor's cursor with the arrow keys. */
    static void moveCursorTo(int column, int row) throws InterruptedException {
        while (MapEditor.getCursorX(MapEditor.instance) != column) {
            Harness.press(MapEditor.getCursorX(MapEditor.instance) < column ? RIGHT : LEFT);
        }
        while (MapEditor.getCursorY(MapEditor.instance) != row) {
            Harness.press(MapEditor.getCursorY(MapEditor.instance) < row ? DOWN : UP);
        }
    }

    /** The home shown holds one object: this image on this cell, with this colour. */
    static void assertObject(int image, int column, int row, int color) {
        assertEquals(1, placed().size());
        MapObject object = (MapObject) placed().elementAt(0);
        assertEquals(image, object.imageId);
        assertEquals(column, object.posX / 24);
        assertEquals(row, object.posY / 24);
        assertEquals(color, object.colorIndex);
    }

    @Test
    public void theOwnedUnitsListOpensAFriendsHome() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", Harness.server.port())) {
            // a friend logs in, goes home and buys and puts an object ("Sân vườn:Cây", id 7) there
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int friend = Harness.logInOther(out, in, "friend", "fk");
            Harness.send(out, -65, new Payload().writeInt(friend));
            Harness.send(out, 62, new Payload().writeShort(7).writeByte(1).writeByte(1));
            Harness.send(out, -71, new Payload().writeShort(7).writeByte(0).writeByte(0).writeByte(2).writeByte(3).writeByte(0));

            enterHome();
            Harness.press(Harness.LEFT_SOFT);
            Harness.choose(GameTexts.unitsLabel);
            Harness.waitUntil("units", () -> MainCanvas.currentScreen == PlayerListScreen.getInstance()
                    && PlayerListScreen.items != null && PlayerListScreen.items.size() == 1 && MainCanvas.dialog == null);
            Object before = placed();
            int x = MainCanvas.screenWidth / 2;
            int y = TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap + 20 * BaseScreen.uiScale;
            for (int i = 0; i < 3 && MainCanvas.currentScreen == PlayerListScreen.getInstance(); i++) {
                MenuTest.tap(x, y);
                Thread.sleep(500);
            }
            Harness.waitUntil("friend's home", () -> MainCanvas.currentScreen == MapEditor.instance && placed() != before);
            assertObject(7, 2, 3, 0);
            // a visitor only has the game menu and exit
            Harness.press(Harness.LEFT_SOFT);
            Harness.waitUntil("build menu", () -> MainCanvas.menu == PopupMenu.getInstance());
            assertEquals(2, PopupMenu.entries.length);
        }
    }

    @Test
    public void anObjectIsPlacedOnlyWhenBought() throws Exception {
        enterHome();
        Account account = AutoToolsTest.account();
        int xu = account.xu;
        account.xu = HomeService.OBJECT_PRICE - 1;
        int count = placed().size();
        pickTheFirstObject();
        Harness.press(UP);
        Harness.press(OK);
        Harness.waitUntil("price", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("refused", () -> Harness.dialogText().equals("Không đủ tiền!"));
        account.xu = xu;
        enterHome();
        assertEquals(count, placed().size());
    }

    @Test
    public void aWallObjectTappedOntoTheTopRowStaysThereAndIsRefused() throws Exception {
        enterHome();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.otherLabel);
        Harness.choose(GameTexts.itemLabel);
        Harness.choose("Treo tường");
        Harness.waitUntil("objects", () -> MainCanvas.menu == PopupMenu.getInstance() && PopupMenu.entries.length == 3);
        Harness.press(Harness.FIRE);
        int cell = World.tileSize * BaseScreen.uiScale;
        MenuTest.tap(2 * cell + cell / 2 - Camera.getInstance().scrollX, cell / 2 - Camera.getInstance().scrollY);
        Harness.waitUntil("on the top row", () -> MapEditor.getCursorY(MapEditor.instance) == 0);
        // up stays on the top row, and the editor goes on
        Harness.press(UP);
        int frame = MainCanvas.frameCount;
        Harness.waitUntil("frames", () -> MainCanvas.frameCount > frame + 2);
        assertEquals(0, MapEditor.getCursorY(MapEditor.instance));
        // no wall above row 0 to hang it on
        Harness.press(OK);
        Harness.waitUntil("refused", () -> Harness.dialogText().equals(GameTexts.noSpaceMsg));
        Harness.press(OK);
        // a tap below the map takes its bottom row
        MenuTest.tap(2 * cell + cell / 2 - Camera.getInstance().scrollX, World.height * cell + cell / 2 - Camera.getInstance().scrollY);
        Harness.waitUntil("on the bottom row", () -> MapEditor.getCursorY(MapEditor.instance) != 0);
        assertEquals(World.height - 1, MapEditor.getCursorY(MapEditor.instance));
        moveCursorTo(2, 2);
        Harness.press(OK);
        Harness.waitUntil("price", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Canvas.KEY_NUM8);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("not placed", () -> MainCanvas.menu == null && !MapEditor.editing);
    }

    @Test
    public void theHomeNameAndTextShowInTheHomesPanel() throws Exception {
        enterHome();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.objectLabel);
        Harness.type("Nha");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("second box", () -> MainCanvas.dialog == MainCanvas.inputDialog
                && MainCanvas.inputDialog.textField.getText().isEmpty());
        Harness.type("Chao");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("panel", () -> Harness.dialogText().equals("Nha Chao"));
    }

    @Test
    public void theOptionPanelRunsItsCheckedRow() throws Exception {
        enterHome();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.panelTitle);
        Harness.waitUntil("panel", () -> MainCanvas.menu == OptionListScreen.getInstance());
        // the first row, objects, is checked: its categories
        Harness.press(OK);
        Harness.choose("Nội thất");
    }

    @Test
    public void theUnitListShowsThePlayersInTheHome() throws Exception {
        try (Socket first = new Socket("127.0.0.1", Harness.server.port());
                Socket second = new Socket("127.0.0.1", Harness.server.port())) {
            // two guests come into the player's home
            for (Socket socket : new Socket[] {first, second}) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                Harness.logInOther(out, new DataInputStream(socket.getInputStream()), "guest" + socket.getLocalPort(), "gk");
                Harness.send(out, -65, new Payload().writeInt(GameMidlet.player.id));
            }
            enterHome();
            Harness.press(Harness.LEFT_SOFT);
            Harness.choose(GameTexts.moveLabel);
            String guest = "guest" + second.getLocalPort();
            Harness.choose(guest);
            Harness.waitUntil("unit list", () -> InfoPanel.visible && InfoPanel.getInstance().tabs.length == 1
                    && InfoPanel.getInstance().tabs[0].equals(guest));
            // the guests and the player
            assertEquals(3, InfoPanel.getInstance().pages[0].size());
            Harness.press(Harness.LEFT_SOFT);
            Harness.waitForScreen(MapEditor.instance);

            // the guests leave for the world ("Thoát"): the player is alone, and "Di chuyển" is gone
            for (Socket socket : new Socket[] {first, second}) {
                Harness.send(new DataOutputStream(socket.getOutputStream()), -111, new Payload().writeShort(9).writeShort(-1));
            }
            enterHome();
            Harness.press(Harness.LEFT_SOFT);
            Harness.waitUntil("build menu", () -> MainCanvas.menu == PopupMenu.getInstance());
            org.junit.Assert.assertFalse(java.util.Arrays.stream(PopupMenu.entries).anyMatch(e -> e.text.equals(GameTexts.moveLabel)));
        }
    }

    @Test
    public void exitReturnsToTheWorld() throws Exception {
        enterHome();
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.exitLabel);
        Harness.waitUntil("asked", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("world", () -> MainCanvas.currentScreen == HomeScreen.getInstance() && World.mapId == 9);
        // the world's tiles again, not the home's
        assertEquals(World.tiles.length, World.width * World.height);
        org.junit.Assert.assertNotEquals(HomeService.TILES, World.tileSet.tileCount);
        // and the world's handler: a profile (88) opens
        Harness.backToTheWorld();
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose(GameTexts.profile);
        Harness.waitUntil("own profile", () -> ChatTest.profileOf(GameMidlet.player.id));
        Harness.backToTheWorld();
    }

    @Test
    public void theTypedLineTakesMultiTapAndTelexAndIsSaidToTheOthersWithTheCentreKey() throws Exception {
        ChatTest.Peer peer = new ChatTest.Peer("listener", "lk");
        Harness.backToTheWorld();
        AutoToolsTest.utility("Kiểu gõ TV");
        Harness.choose("Telex");
        enterHome();
        // on the keypad: c o s, the s past the Telex key r on the same key
        for (char key : "2226667777".toCharArray()) {
            Harness.press(key);
        }
        Harness.waitUntil("Telex", () -> ChatInputScreen.getInstance().panel.getText().equals("có"));
        Harness.press(OK);
        Harness.waitUntil("said", () -> peer.lines.contains("-103 -1 home có"));
        peer.socket.close();
    }
}
