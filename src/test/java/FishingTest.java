import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fishing on a fishing map through the stand-in: a tap on the water casts, the line shows, a bite
 * brings the key images, the right keys catch the fish and a wrong one loses it; the right soft key
 * stops. Auto fish is offered only to a client whose id list names its NPC (MessageFilter.menuId):
 * the stand-in's list of the players online names the player, so the login takes that name.
 */
public class FishingTest {

    static Player player;

    @BeforeClass
    public static void toTheLake() throws Exception {
        Harness.start();
        Harness.logIn("sample.user", "pw");
        Harness.waitForScreen(HomeScreen.getInstance());
        player = GameMidlet.player;
        Harness.waitUntil("arrived", () -> World.mapId == 57 && MainCanvas.transitionTimer == 0);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Chuyển map");
        Harness.choose("Khu cá rô");
        Harness.waitUntil("map 14", () -> World.mapId == 14 && World.currentScene == 14
                && MainCanvas.currentScreen == HomeScreen.getInstance() && MainCanvas.transitionTimer == 0);
        // three cells right: the shore, the lake starts on the next cell
        for (int i = 0; i < 3; i++) {
            int x = player.posX;
            Harness.press(Canvas.KEY_NUM6);
            Harness.waitUntil("a cell right", () -> player.posX == x + World.tileSize && player.state == 0);
        }
    }

    @Test
    public void autoFishBuysBaitAndBaitsTheHookAfterACatch() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.autoFishTexts[4]);
        Harness.waitUntil("bait bought", () -> Harness.dialogText().equals("Đã mua 1 mồi câu, còn 1 mồi"));
        Harness.press(Harness.FIRE);
        cast();
        for (int key : waitForBite()) {
            Harness.press(key);
        }
        Harness.waitUntil("hook baited", () -> Harness.dialogText().equals("Đã móc mồi, còn 0 mồi"));
        waitForBite();
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("stopped", () -> Harness.dialogText().startsWith("Bạn đã thu cần."));
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.autoFishTexts[5]);
        Harness.choose("Tắt Auto");
        assertFalse(ResponseRequest.connected);
    }

    /** A tap on the lake casts; the line's music asks once how to play (SoundManager): off. */
    static void cast() throws Exception {
        Camera camera = Camera.getInstance();
        MenuTest.tap((player.posX + World.tileSize) * BaseScreen.uiScale - camera.scrollX,
                player.posY * BaseScreen.uiScale - 10 - camera.scrollY);
        Harness.waitForScreen(KeyChallengeScreen.getInstance());
        Harness.waitUntil("the line", () -> KeyChallengeScreen.findCall(player.id) != null);
        Thread.sleep(500);
        if (MainCanvas.menu != null) {
            Harness.press(Canvas.KEY_NUM8);
            Harness.press(Canvas.KEY_NUM8);
            Harness.press(Harness.FIRE);
        }
    }

    @Test
    public void aCastBitesTheKeysCatchAWrongKeyLosesAndTheRightKeyStops() throws Exception {
        cast();
        int[] keys = waitForBite();
        Worm line = KeyChallengeScreen.findCall(player.id);
        for (int key : keys) {
            Harness.press(key);
        }
        // the fish hangs on the line (its id is drawn as the catch)
        Harness.waitUntil("caught", () -> line.fixedEnds && line.skinId > 0);

        keys = waitForBite();
        Worm next = KeyChallengeScreen.findCall(player.id);
        Harness.press(keys[0] == Canvas.KEY_NUM2 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        for (int i = 1; i < keys.length; i++) {
            Harness.press(keys[i]);
        }
        Harness.waitUntil("got away", () -> next.skinId == -1 && shown(GameTexts.eventFail));

        waitForBite();
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("stopped", () -> Harness.dialogText().startsWith("Bạn đã thu cần."));
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(HomeScreen.getInstance());
        assertEquals(0, player.state);
    }

    /** Waits for the key images of a bite and reads their arrows: the keys to press. */
    static int[] waitForBite() throws Exception {
        Harness.waitUntil("a bite", () -> {
            Worm line = KeyChallengeScreen.findCall(player.id);
            return line != null && line.flying && !line.fixedEnds && MainCanvas.dialog == null;
        });
        // the images follow the flag in the same reply
        Thread.sleep(200);
        java.lang.reflect.Field field = KeyChallengeScreen.class.getDeclaredField("frames");
        field.setAccessible(true);
        Image[] frames = (Image[]) field.get(KeyChallengeScreen.getInstance());
        int[] keys = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            keys[i] = arrow(frames[i]);
        }
        return keys;
    }

    /** The key an arrow image asks for: the half of the image its head fills most. */
    static int arrow(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        int up = 0;
        int left = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] & 0xFF) < 0x80) {
                    up += y < h / 2 ? 1 : -1;
                    left += x < w / 2 ? 1 : -1;
                }
            }
        }
        if (Math.abs(up) > Math.abs(left)) {
            return up > 0 ? Canvas.KEY_NUM2 : Canvas.KEY_NUM8;
        }
        return left > 0 ? Canvas.KEY_NUM4 : Canvas.KEY_NUM6;
    }

    static boolean shown(String text) {
        try {
            java.lang.reflect.Field field = FloatingText.class.getDeclaredField("text");
            field.setAccessible(true);
            for (int i = 0; i < MainCanvas.floatingTexts.size(); i++) {
                if (text.equals(field.get(MainCanvas.floatingTexts.elementAt(i)))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
