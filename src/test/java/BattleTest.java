import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The animal race (BattleScreen) through the stand-in: the utility menu opens it with its six
 * lanes, a bet goes on the chosen lane, the race ends with a result, the history shows it and
 * closes, and the exit returns to the world. The arena: on the stand-in's arena map two fighters
 * take turns to attack until one has no health left.
 */
public class BattleTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("dua", "pw");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("arrived", () -> World.mapId == 57 && MainCanvas.transitionTimer == 0);
    }

    @Test
    public void aRaceOpensTakesABetEndsWithAResultShowsItsHistoryAndLeaves() throws Exception {
        int map = World.mapId;
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose(GameTexts.utilityMenus[1][4]);
        // the network thread builds the screen with the race card: a getInstance() here while it
        // does could build a second one, so the test takes the screen once it is shown
        Harness.waitUntil("screen BattleScreen", () -> BattleScreen.instance != null
                && MainCanvas.currentScreen == BattleScreen.instance);
        BattleScreen race = BattleScreen.getInstance();
        Harness.waitUntil("six lanes", () -> race.slots.length == 6 && MainCanvas.dialog == null);

        Harness.press(Canvas.KEY_NUM8);
        assertEquals(1, race.selectedSlot);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("bet on lane 2", () -> race.slots[1].bounty == 100 && MainCanvas.dialog == null);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("two bets", () -> race.slots[1].bounty == 200 && MainCanvas.dialog == null);
        // the lanes keep their stakes once the race runs
        Harness.waitUntil("running, stake shown", () -> race.slots[1].waveCounts != null && race.slots[1].bounty == 200);

        Harness.waitUntil("the result", () -> race.result != null);
        boolean won = race.result.outcome == 1;
        assertEquals(200, race.result.bounty);
        assertEquals(won ? 1000 : 0, race.result.gold);
        // a bet after the race is refused as a late one
        Harness.press(Harness.FIRE);
        Harness.waitUntil("late bet refused", () -> Harness.dialogText().equals("Đã hết giờ đặt thưởng."));
        Harness.press(Harness.LEFT_SOFT);

        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("the history", () -> MainCanvas.dialog instanceof IconListDialog);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("closed", () -> MainCanvas.dialog == null);

        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("back in the world", () -> MainCanvas.currentScreen == HomeScreen.getInstance()
                && World.mapId == map && MainCanvas.dialog == null);
    }

    @Test
    public void anArenaRoundShowsItsFightersTheirAttacksAndHealthAndEnds() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Chuyển map");
        Harness.choose("Khu trống");
        Harness.waitUntil("the fighters", () -> World.mapId == 22 && World.findPlayer(1) != null && World.findPlayer(2) != null);
        Player mine = World.findPlayer(1);
        Player dummy = World.findPlayer(2);
        assertEquals(100, dummy.hp);
        Harness.waitUntil("the first attack", () -> mine.highlighted && dummy.hp == 65);
        Harness.waitUntil("the answer", () -> dummy.highlighted && !mine.highlighted && mine.hp == 90);
        Harness.waitUntil("the reward", () -> Harness.dialogText().endsWith("+200 " + GameTexts.coinUnit));
        assertEquals(0, dummy.hp);
        Harness.waitUntil("battle over", () -> Harness.dialogText().equals(GameTexts.battleOverText));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("left for map 9", () -> World.mapId == 9 && MainCanvas.currentScreen == HomeScreen.getInstance()
                && World.findPlayer(1) == null);
    }
}
