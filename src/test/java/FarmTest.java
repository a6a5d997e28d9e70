import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The farm through the stand-in's FarmService: opened from the world's menu, its plots and
 * animals; sowing, harvesting and a tool on the plots; the shop, the stock and the products; the
 * care menus; a friend's farm and leaving. The tests run in name order on one farm.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmTest {

    static LandScreen land;

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.logIn("nong", "pw");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("first map", () -> World.mapId == 57);
        openFarm();
    }

    /** World Menu, "Tiện ích", "Đi tới", "Nông trại". */
    static void openFarm() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.utilityMenus[0][0]);
        Harness.choose(GameTexts.levelListLabel);
        Harness.choose(GameTexts.levelNames[7]);
        Harness.waitUntil("farm screen", () -> LandScreen.instance != null && MainCanvas.currentScreen == LandScreen.instance);
        land = LandScreen.instance;
    }

    @Test
    public void a_theFarmOpensWithPlotsAndAnimals() throws Exception {
        Harness.waitUntil("plots laid out", () -> LandScreen.plots != null && LandScreen.plots.size() == 6
                && World.objects.contains(LandScreen.plots.elementAt(0)));
        assertEquals(GameMidlet.player.id, LandScreen.landId);
        assertEquals(24, World.mapId);
        assertEquals(2, LandScreen.sceneObjects.size());
        assertTrue(World.objects.contains(LandScreen.sceneObjects.elementAt(0)));
        PlotCell ripe = (PlotCell) LandScreen.plots.elementAt(0);
        assertEquals(5, ripe.growthStage);
    }

    @Test
    public void ab_theCitysMonsterIsFoughtWhenItsTimerRunsOut() throws Exception {
        java.util.List<Integer> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        Harness.server.services.add(0, (session, command, in) -> sent.add(command) && false);
        Monster monster = LandScreen.cityInfo;
        Harness.waitUntil("the monster and its timer", () -> World.objects.contains(monster)
                && monster.level == 1 && monster.remainingSeconds > 0);
        // the new farm's fight takes a minute
        long end = System.currentTimeMillis() + 75000;
        while (monster.level == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(0, monster.remainingSeconds);
        assertTrue(sent.contains(83));
        assertEquals(2, monster.level);
        assertEquals(2, monster.monsterId);
    }

    /** Walks left and back, so the player stands left of the first plot block facing it. */
    static void faceFirstColumn() throws Exception {
        Harness.press(Canvas.KEY_NUM4);
        Harness.waitUntil("one cell left", () -> GameMidlet.player.state == 0 && GameMidlet.player.posX == 228);
        Harness.press(Canvas.KEY_NUM6);
        Harness.waitUntil("back, facing the plots", () -> GameMidlet.player.state == 0 && GameMidlet.player.posX == 252);
    }

    static PlotCell plot(int index) {
        return (PlotCell) LandScreen.plots.elementAt(index);
    }

    static int count(java.util.Vector stock, int id) {
        ItemDef stack = ItemDef.findById(stock, id);
        return stack == null ? 0 : stack.count;
    }

    @Test
    public void b_aRipePlotIsHarvestedAndTheStockGrows() throws Exception {
        faceFirstColumn();
        Harness.waitUntil("cursor on plot 0", () -> LandScreen.cursorTile.column == 11 && LandScreen.cursorTile.row == 12);
        int before = count(LandScreen.resources, 1);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("harvested", () -> plot(0).growthStage == 6 && count(LandScreen.resources, 1) == before + 5);
    }

    @Test
    public void c_aSeedIsPlantedOnAnEmptyPlot() throws Exception {
        // the harvested plot is dug over first (the player swings the tool), then sown
        Harness.press(Harness.FIRE);
        Harness.choose(GameTexts.removeLabel);
        Harness.waitUntil("dug", () -> plot(0).seedId == -1 && LandScreen.actionType == -1 && plot(0).tier == 34);
        int seeds = count(LandScreen.getInventory(), 1);
        Harness.press(Harness.FIRE);
        Harness.choose("Cà rốt(" + seeds + ")");
        Harness.waitUntil("sown", () -> plot(0).seedId == 1 && plot(0).growthStage == 0);
        assertEquals(seeds - 1, count(LandScreen.getInventory(), 1));
        assertTrue(plot(0).elapsedSeconds < 60);
    }

    @Test
    public void cb_aPlotIsUpgradedWithCoins() throws Exception {
        // the sown plot's menu: "Nâng cấp" asks the price (90), the first way to pay is coins
        int coins = GameMidlet.player.money[0];
        Harness.press(Harness.FIRE);
        Harness.choose(GameTexts.upgradeLabel);
        Harness.waitUntil("pay menu", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("upgraded", () -> plot(0).level == 2 && Harness.dialogText().startsWith("Ô đất 1"));
        assertEquals(coins - 100, GameMidlet.player.money[0]);
        Harness.press(Harness.FIRE);
    }

    @Test
    public void d_aToolIsUsedOnAPlot() throws Exception {
        Harness.press(Canvas.KEY_NUM8);
        Harness.waitUntil("cursor on plot 1", () -> LandScreen.cursorTile.row == 13 && GameMidlet.player.state == 0);
        assertTrue(plot(1).firstStatusShown);
        int tools = count(LandScreen.placedItems, 123);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("worms gone", () -> !plot(1).firstStatusShown && count(LandScreen.placedItems, 123) == tools - 1);
        Harness.waitUntil("swing over", () -> LandScreen.actionType == -1);
    }

    @Test
    public void e_anAnimalIsTreatedFedAndSold() throws Exception {
        SceneObject hen = (SceneObject) LandScreen.sceneObjects.elementAt(0);
        assertTrue(hen.needs[0] && hen.needsFeeding && hen.health == 40);
        int wash = count(LandScreen.placedItems, 121);
        int feed = count(LandScreen.placedItems, 117);
        // Menu, the game menu, "Chăm sóc vật nuôi", "Bắt đầu chăm sóc": the tour stops at the hen
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.menuLabel);
        Harness.choose(GameTexts.farmMenus[0][1]);
        Harness.choose(GameTexts.listOptionFirst);
        Harness.waitUntil("hen selected", () -> World.selected == hen && land.secondItem != null);
        assertEquals(GameTexts.careLabel, land.secondItem.text);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("washed", () -> !hen.needs[0] && count(LandScreen.placedItems, 121) == wash - 1);
        Harness.waitUntil("feed offered", () -> land.secondItem != null && GameTexts.feedLabel.equals(land.secondItem.text));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("fed", () -> count(LandScreen.placedItems, 117) == feed - 1 && !hen.needsFeeding);
        Harness.waitUntil("tonic offered", () -> land.secondItem != null && GameTexts.healLabel.equals(land.secondItem.text));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("healthy", () -> hen.health == 100);
        // "Tiếp" (right soft key): no animal needs more, the tour ends
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("tour over", () -> !LandScreen.placingObjects && Harness.dialogText().equals(GameTexts.allDoneMessage));
        Harness.press(Harness.FIRE);
        // away from the plots the centre key opens the hen's menu, whose "Bán" sells it
        Harness.press(Canvas.KEY_NUM4);
        Harness.waitUntil("hen's menu key", () -> land.secondItem != null && land.secondItem.code == 2);
        int coins = GameMidlet.player.money[0];
        Harness.press(Harness.FIRE);
        Harness.choose(GameTexts.sellLabel);
        Harness.waitUntil("sold", () -> !LandScreen.sceneObjects.contains(hen) && !World.objects.contains(hen));
        assertEquals(coins + 100, GameMidlet.player.money[0]);
    }

    @Test
    public void f_theShopSellsTwoSeedsForCoinsAndKeepsItsLimit() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[1][0]);
        Harness.waitForScreen(InfoPanel.getInstance());
        int coins = GameMidlet.player.money[0];
        int seeds = count(LandScreen.getInventory(), 1);
        // the first goods entry, "Cà rốt" at 10 coins: the amount 2
        Harness.press(Harness.FIRE);
        Harness.waitUntil("amount prompt", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        Harness.type("2");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("bought", () -> count(LandScreen.getInventory(), 1) == seeds + 2);
        assertEquals(coins - 20, GameMidlet.player.money[0]);
        // the stand-in's message (75) takes the prompt's place
        Harness.waitUntil("bought message", () -> Harness.dialogText().startsWith("Đã mua 2"));
        Harness.press(Harness.FIRE);
        // 100 is over the client's limit: its message, nothing is sent
        Harness.press(Harness.FIRE);
        Harness.waitUntil("amount prompt again", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        Harness.type("100");
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("limit message", () -> Harness.dialogText().equals(GameTexts.buyLimitTexts[0]));
        Harness.press(Harness.FIRE);
        Thread.sleep(300);
        assertEquals(coins - 20, GameMidlet.player.money[0]);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(land);
    }

    @Test
    public void g_theKitchenMakesAProduct() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[1][2]);
        Harness.waitForScreen(InfoPanel.getInstance());
        // the first product, "Bánh cà rốt" from three carrots
        Harness.press(Harness.FIRE);
        Harness.waitUntil("making it", () -> LandScreen.craftProductId == 1 && LandScreen.waitTicks == 0);
        // the farm's music asks once for the sound level (SoundManager): its first entry
        Thread.sleep(300);
        if (MainCanvas.menu instanceof MessageDialog) {
            Harness.press(Harness.FIRE);
        }
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(land);
        // the kitchen again: its footer shows the product, ready; a tap on it takes the product
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[1][2]);
        Harness.waitForScreen(InfoPanel.getInstance());
        int top = MainCanvas.smallFont.getLineHeight() + 4;
        MenuTest.tap(InfoPanel.cellSize + InfoPanel.cellSize / 2, top + InfoPanel.rowCount * InfoPanel.cellSize + InfoPanel.cellSize / 2);
        Harness.waitUntil("product made", () -> count(LandScreen.storedItems, 130) == 1 && LandScreen.craftProductId == 0);
        Harness.waitForScreen(land);
    }

    @Test
    public void gb_theStoreSellsAHarvest() throws Exception {
        // Menu, "Chăm sóc", "Nhà kho": the stock tab; its first entry, the carrots, sold
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[1][1]);
        Harness.waitForScreen(InfoPanel.getInstance());
        int coins = GameMidlet.player.money[0];
        int carrots = count(LandScreen.resources, 1);
        Harness.press(Harness.FIRE);
        // the prompt takes text: key 2 four times is "2" (a, b, c, 2)
        Harness.type("2222");
        Harness.waitUntil("amount 2", () -> MainCanvas.inputDialog.textField.getText().equals("2"));
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("sold", () -> count(LandScreen.resources, 1) == 0 && Harness.dialogText().startsWith(GameTexts.soldPrefix));
        // the stand-in took three carrots for the product: two left at 4 coins
        assertEquals(coins + 8, GameMidlet.player.money[0]);
        Harness.press(Harness.FIRE);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(land);
    }

    @Test
    public void h_theCareMenusRunTheirTasks() throws Exception {
        // crop care, "Tưới nước": every plot is watered (78 with item 100), then its message
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[0][0]);
        Harness.choose(GameTexts.farmActions[1][4]);
        Harness.waitUntil("watered", () -> Harness.dialogText().equals(GameTexts.farmProgressMessages[1][0].replace('\n', ' ')));
        assertEquals(37, plot(2).tier);
        Harness.press(Harness.FIRE);
        // animal care, "Chữa bệnh": the hen left is healthy, the task ends at once with its message
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[0][1]);
        Harness.choose(GameTexts.animalActions[1][1]);
        Harness.waitUntil("nobody sick", () -> Harness.dialogText().equals(GameTexts.treatMessages[0][2].replace('\n', ' ')));
        Harness.press(Harness.FIRE);
    }

    @Test
    public void ha_aCareTaskWithNoReplyRunsToItsTimeoutAndTheReloadReloadsTheFarm() throws Exception {
        java.util.List<Integer> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        Harness.server.services.add(0, (session, command, in) -> sent.add(command) && false);
        // "Thuốc bổ" waits for a reply flag that the stand-in's answers do not clear (Utils'
        // reply-code check): after 20 s the task gives up and offers the reload
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[0][1]);
        Harness.choose(GameTexts.animalActions[1][2]);
        long end = System.currentTimeMillis() + 30000;
        while (!menuText().equals(GameTexts.copyErrors[1].replace('\n', ' ')) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(GameTexts.copyErrors[1].replace('\n', ' '), menuText());
        // "Có": the land asked again (61) and laid out, with what the city's won fight left
        Harness.press(Harness.FIRE);
        Harness.waitUntil("the farm again", () -> sent.contains(61) && LandScreen.cityInfo.dropCount == 1
                && MainCanvas.currentScreen == land && World.objects.contains(plot(0)) && World.objects.contains(LandScreen.cityInfo));
        assertEquals(24, World.mapId);
    }

    @Test
    public void hab_aTreatmentWithNoReplyFreesTheFarmAtItsTimeout() throws Exception {
        // the hen left falls sick; "Chữa bệnh" waits for a reply flag the stand-in does not clear
        ((SceneObject) LandScreen.sceneObjects.elementAt(0)).needs[1] = true;
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[0][3]);
        Harness.choose(GameTexts.farmMenus[0][1]);
        Harness.choose(GameTexts.animalActions[1][1]);
        Harness.waitUntil("busy", () -> AnimalMenuAction.farmBusy);
        long end = System.currentTimeMillis() + 30000;
        while (!menuText().equals(GameTexts.copyErrors[1].replace('\n', ' ')) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(GameTexts.copyErrors[1].replace('\n', ' '), menuText());
        assertFalse(AnimalMenuAction.farmBusy);
        // "Có": the farm again
        Harness.press(Harness.FIRE);
        Harness.waitUntil("the farm again", () -> MainCanvas.currentScreen == land && MainCanvas.menu == null && World.objects.contains(plot(0)));
    }

    @Test
    public void hb_theShopSellsAnAnimal() throws Exception {
        // the goods after the two seeds: the hen, its price dialog's coins (71)
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.farmMenus[1][0]);
        Harness.waitForScreen(InfoPanel.getInstance());
        int coins = GameMidlet.player.money[0];
        int animals = LandScreen.sceneObjects.size();
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("price dialog", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("a new hen", () -> LandScreen.sceneObjects.size() == animals + 1
                && World.objects.contains(LandScreen.sceneObjects.lastElement()));
        assertEquals(coins - 100, GameMidlet.player.money[0]);
        if (MainCanvas.currentScreen == InfoPanel.getInstance()) {
            Harness.press(Harness.LEFT_SOFT);
        }
        Harness.waitForScreen(land);
    }

    @Test
    public void hc_theCitysMonsterOpensItsMenuDropsNextFightAndSpeedUp() throws Exception {
        int stored = count(LandScreen.storedItems, FarmService.DROP_ITEM);
        Harness.waitUntil("the won fight's drops on the monster", () -> LandScreen.cityInfo.offsetX != null);
        tap(LandScreen.cityInfo.posX, LandScreen.cityInfo.posY - World.tileSize);
        Harness.choose(GameTexts.dropsLabel + "(1)");
        Harness.waitUntil("drops taken", () -> LandScreen.cityInfo.dropCount == 0 && count(LandScreen.storedItems, FarmService.DROP_ITEM) == stored + 1);
        // no fight runs: the next one's price (84), "Có" pays it in coins
        int coins = GameMidlet.player.money[0];
        tap(LandScreen.cityInfo.posX, LandScreen.cityInfo.posY - World.tileSize);
        Harness.choose(GameTexts.upgradeLabel);
        Harness.waitUntil("price", () -> menuText().startsWith("Đánh quái Lv2"));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("fight started", () -> LandScreen.cityInfo.remainingSeconds > 60);
        assertEquals(coins - 200, GameMidlet.player.money[0]);
        // while it runs: won at once for gems (86), the next monster a level up
        tap(LandScreen.cityInfo.posX, LandScreen.cityInfo.posY - World.tileSize);
        Harness.choose(GameTexts.waitLabel);
        Harness.waitUntil("price", () -> menuText().startsWith("Đánh nhanh"));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("won", () -> LandScreen.cityInfo.level == 3 && LandScreen.cityInfo.remainingSeconds == 0);
    }

    @Test
    public void hcb_aWonFightsDropsShowAtTheFarmsPeriodicReopen() throws Exception {
        // the speed-up's won fight left drops: five minutes on, the farm is asked for again (61)
        java.lang.reflect.Field opened = LandScreen.class.getDeclaredField("lastSaveTime");
        opened.setAccessible(true);
        opened.setLong(land, System.currentTimeMillis() - 301000);
        Harness.waitUntil("the drops", () -> LandScreen.cityInfo.dropCount == 2);
    }

    @Test
    public void hd_theCellAfterTheLastPlotIsBoughtWithATap() throws Exception {
        // turned away from the plots, a tap on the buy-land cell walks beside it and buys it (70)
        Harness.press(Canvas.KEY_NUM4);
        Harness.waitUntil("facing no plot", () -> GameMidlet.player.state == 0 && LandScreen.cursorTile.column == -1);
        int coins = GameMidlet.player.money[0];
        GridPoint anchor = land.landAnchors[0];
        tap(anchor.column * World.tileSize + World.tileSize * 3 / 2, (anchor.row + 2) * World.tileSize + World.tileSize / 2);
        Harness.waitUntil("bought", () -> LandScreen.plots.size() == 7 && Harness.dialogText().startsWith("Đã mua ô đất 7"));
        assertEquals(coins - FarmService.LAND_PRICE, GameMidlet.player.money[0]);
        Harness.press(Harness.FIRE);
        // the next one with less than its price: refused
        Account account = AutoToolsTest.account();
        int xu = account.xu;
        account.xu = FarmService.LAND_PRICE - 1;
        tap(anchor.column * World.tileSize + World.tileSize * 3 / 2, (anchor.row + 3) * World.tileSize + World.tileSize / 2);
        Harness.waitUntil("refused", () -> Harness.dialogText().equals("Không mua được ô đất!"));
        account.xu = xu;
        Harness.press(Harness.FIRE);
        assertEquals(7, LandScreen.plots.size());
    }

    @Test
    public void he_aSeedPickedForATappedPlotIsSownThere() throws Exception {
        // taps dig over plots 6 and 7 (the middle column's second and third cells), then, facing 7, a tap on 6
        GridPoint anchor = land.landAnchors[0];
        int x = anchor.column * World.tileSize + World.tileSize * 3 / 2;
        for (int row = 1; row < 3; row++) {
            PlotCell plot = plot(4 + row);
            tap(x, (anchor.row + row) * World.tileSize + World.tileSize / 2);
            Harness.waitUntil("dug", () -> plot.seedId == -1 && plot.tier == 34 && LandScreen.actionType == -1);
        }
        int seeds = count(LandScreen.getInventory(), 1);
        tap(x, (anchor.row + 1) * World.tileSize + World.tileSize / 2);
        Harness.choose("Cà rốt(" + seeds + ")");
        Harness.waitUntil("plot 6 sown", () -> plot(5).seedId == 1 && plot(5).growthStage == 0);
        assertEquals(-1, plot(6).seedId);
    }

    @Test
    public void hf_theKeysWalkOntoThePlotsToFaceTheMiddleColumn() throws Exception {
        // off the block and back: the player stands on the first column's plot, facing the middle column
        GridPoint anchor = land.landAnchors[0];
        Harness.press(Canvas.KEY_NUM4);
        Harness.waitUntil("off the plots", () -> GameMidlet.player.state == 0 && GameMidlet.player.posX / World.tileSize == anchor.column - 1);
        Harness.press(Canvas.KEY_NUM6);
        Harness.waitUntil("the middle column faced", () -> GameMidlet.player.state == 0 && LandScreen.cursorTile.column == anchor.column + 1);
    }

    @Test
    public void hg_theCentreKeyTakesTheSelectedPlotWhenPickingPlots() throws Exception {
        // picking plots (the popup code 9) starts on plot 0, sown: the centre key takes it, "Hủy" ends the picking
        synchronized (MainCanvas.canvas) {
            land.onPopupCommand(9, 0);
        }
        Harness.press(Harness.FIRE);
        assertEquals(0, LandScreen.selectedCell);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("picking over", () -> LandScreen.selectedCell == -1 && GameMidlet.player.state == 0);
    }

    /** Taps the farm at map pixel (x, y). */
    static void tap(int x, int y) throws InterruptedException {
        MenuTest.tap(x * BaseScreen.uiScale - Camera.getInstance().scrollX, y * BaseScreen.uiScale - Camera.getInstance().scrollY);
    }

    /** The title of the dialog list shown now (MainCanvas.showMenu), "" if none. */
    static String menuText() {
        if (!(MainCanvas.menu instanceof MessageDialog)) {
            return "";
        }
        try {
            java.lang.reflect.Field lines = MessageDialog.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return String.join(" ", (String[]) lines.get(MainCanvas.menu));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void i_aFriendsFarmOpensFromTheFriendList() throws Exception {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", Harness.server.port())) {
            java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
            java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
            int id = Harness.logInOther(out, in, "ban", "pw");
            int friend = id;
            // Menu, "Nhà bạn": the friend list; a tap on the friend's row opens its farm
            Harness.press(Harness.LEFT_SOFT);
            Harness.choose(GameTexts.friendHome);
            Harness.waitForScreen(PlayerListScreen.getInstance());
            Harness.waitUntil("friend listed", () -> PlayerListScreen.findItemById(friend) != null);
            Thread.sleep(300);
            MenuTest.tap(MainCanvas.screenWidth / 2, MainCanvas.scroller.originX + 20 * BaseScreen.uiScale);
            Harness.waitUntil("friend's farm", () -> LandScreen.landId == friend && MainCanvas.currentScreen == land
                    && MainCanvas.dialog == null);
            Harness.waitUntil("its plots", () -> World.objects.contains(plot(0)) && plot(0).seedId == 1 && plot(0).growthStage == 5);
            assertTrue(plot(1).firstStatusShown);
            Harness.waitUntil("its hens", () -> LandScreen.sceneObjects.size() == 2 && World.objects.contains(LandScreen.sceneObjects.elementAt(1)));
        }
    }

    @Test
    public void z_leavingReturnsToTheWorld() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose(GameTexts.leave);
        Harness.waitUntil("leave prompt", () -> MainCanvas.menu instanceof MessageDialog);
        // the first entry, "Có"
        Harness.press(Harness.FIRE);
        Harness.waitUntil("back in the world", () -> World.mapId == 57 && MainCanvas.currentScreen == HomeScreen.getInstance());
        assertTrue(World.objects.contains(GameMidlet.player));
        // the farm opens again as it was left
        openFarm();
        Harness.waitUntil("plots again", () -> World.mapId == 24 && World.objects.contains(plot(0)) && plot(0).seedId == 1);
    }
}
