import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The home editor (MapEditor) after a login through the stand-in server: the home icon of the
 * icon grid opens the player's home, which the stand-in keeps.
 */
public class HomeTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("home", "hk");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    /** From the world: the icon grid's home icon, until the home is shown. */
    static void enterHome() throws Exception {
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(GridMenu.getInstance());
        MenuTest.gridChoose(GameTexts.home);
        Harness.waitUntil("home shown", () -> MainCanvas.currentScreen == MapEditor.instance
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
}
