import static org.junit.Assert.assertEquals;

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
        // the entrance marks became floor, the player stands above them
        assertEquals(0, World.tiles[World.tiles.length - 5]);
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
}
