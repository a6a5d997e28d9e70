import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Items, the bag, the item menu, the help pages, the amount transfer, links and the category list
 * after a login through the stand-in server.
 */
public class ItemTest {

    static final List<Integer> sent = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.server.services.add(0, (session, command, in) -> sent.add(command) && false);
        Harness.logIn("items", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    @Before
    public void backToTheWorld() throws Exception {
        Harness.backToTheWorld();
        sent.clear();
    }

    @Test
    public void theBagShowsTheShopAndOwnItemsWhichAreBoughtAndUsed() throws Exception {
        openBag();
        assertTrue(sent.contains(-121));
        // the bag is empty: the shop tab shows the first item's name, price and the balance
        Harness.press(Canvas.KEY_NUM3);
        Harness.waitUntil("shop info", () -> InfoPanel.lines.size() == 4 && InfoPanel.lines.elementAt(0).equals("Áo xanh"));
        int xu = GameMidlet.player.money[0];
        Harness.press(Harness.FIRE);
        Harness.waitUntil("bought", () -> Harness.dialogText().equals("Đã mua 1 Áo xanh"));
        assertTrue(sent.contains(-24));
        assertEquals(xu - 100, GameMidlet.player.money[0]);
        closeDialog();
        // an own row shows the kind, the price, the description and the owner
        Harness.waitUntil("own tab", () -> InfoPanel.currentTab == 0 && GameMidlet.player.items.size() == 1
                && "Áo: Áo xanh".equals(InfoPanel.lines.elementAt(0)));
        assertEquals(GameTexts.infoLabels[0] + GameMidlet.player.name, InfoPanel.lines.lastElement());
        Harness.press(Harness.FIRE);
        Harness.waitUntil("use?", () -> Harness.dialogText().equals(GameTexts.CONFIRM_USE));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("used", () -> Harness.dialogText().equals("Đã dùng Áo xanh"));
        assertTrue(sent.contains(-88));
    }

    /** The item menu (ItemAction) opens from the bag: a direct-use item is used, a hat with a level upgraded. */
    @Test
    public void theItemMenuUsesAnItemAndUpgradesAfterTheConfirmation() throws Exception {
        openBag();
        buy("Bình máu");
        selectRow("Bình máu");
        Harness.press(Harness.FIRE);
        Harness.waitUntil("used", () -> sent.contains(-122) && Harness.dialogText().equals("Đã dùng Bình máu"));
        closeDialog();
        buy("Mũ đỏ");
        selectRow("Quần: Mũ đỏ");
        Harness.press(Harness.FIRE);
        Harness.choose("Nâng cấp");
        Harness.waitUntil("confirm", () -> Harness.dialogText().equals("Bạn muốn nâng cấp Mũ đỏ?"));
        assertTrue(!sent.contains(-117));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("upgraded", () -> Harness.dialogText().equals("Đã nâng cấp lên cấp 2"));
        assertTrue(sent.contains(-117));
    }

    @Test
    public void theHelpPageOpensScrollsAndGoesBack() throws Exception {
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose("Chức năng");
        MenuTest.gridChoose(GameTexts.help);
        Harness.waitUntil("help page", () -> MainCanvas.dialog == TextScreen.instance && TextScreen.instance != null);
        assertTrue(sent.contains(-91));
        int top = scroll();
        MainCanvas.canvas.keyPressed(Canvas.KEY_NUM8);
        Thread.sleep(400);
        MainCanvas.canvas.keyReleased(Canvas.KEY_NUM8);
        Harness.waitUntil("scrolled", () -> scroll() > top);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("closed", () -> MainCanvas.dialog == null && TextScreen.instance == null);
    }

    static int scroll() {
        try {
            java.lang.reflect.Field f = TextScreen.class.getDeclaredField("scrollPos");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theStatusPagesMenuOpensItsLinksAndTransfersMoney() throws Exception {
        List<String> infos = new CopyOnWriteArrayList<>();
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> infos.add(title + " " + text));
        link("Trang chủ", "url asked", () -> infos.toString().contains("http://127.0.0.1/"));
        // the other kinds of link: launch, message, midlet command, command line, a tab of the page
        link("Tải game", "launch asked", () -> infos.toString().contains("http://127.0.0.1/game.jad"));
        link("Số dư", "message", () -> Harness.dialogText().startsWith("Xu: "));
        link("Nhắn tin", "sms asked", () -> infos.toString().contains("sms:9029?body=items"));
        link("Lượng", "command run", () -> Harness.dialogText().startsWith("Lượng: "));
        link("Vật phẩm", "the items tab", () -> MainCanvas.dialog == TextScreen.instance && TextScreen.instance != null);

        openStatusMenu();
        Harness.choose(GameTexts.transferLabel);
        Harness.waitUntil("amount grid", () -> MainCanvas.dialog == AmountPicker.instance);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("cancelled", () -> MainCanvas.dialog == null);
        Thread.sleep(300);
        assertTrue(!sent.contains(-89));

        openStatusMenu();
        Harness.choose(GameTexts.transferLabel);
        Harness.waitUntil("amount grid", () -> MainCanvas.dialog == AmountPicker.instance);
        Harness.press(Canvas.KEY_NUM6);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("sure?", () -> Harness.dialogText().startsWith("Bạn có chắc muốn chuyển tiền"));
        int xu = GameMidlet.player.money[0];
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("sent", () -> Harness.dialogText().startsWith("Đã chuyển 1000 xu"));
        assertEquals(xu - 1000, GameMidlet.player.money[0]);
    }

    /** Follows the status page's link with this label and waits until what it does is seen. */
    static void link(String label, String seen, java.util.function.BooleanSupplier done) throws Exception {
        openStatusMenu();
        Harness.choose(label);
        Harness.waitUntil(seen, done);
    }

    static void openStatusMenu() throws Exception {
        synchronized (MainCanvas.canvas) {
            MainCanvas.clearMenus();
            MainCanvas.closeDialog();
        }
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose("Chức năng");
        MenuTest.gridChoose(GameTexts.status);
        Harness.waitUntil("page menu", () -> MainCanvas.menu == PopupMenu.getInstance());
    }

    @Test
    public void theCategoryListLoadsItsDataExpandsAndStarts() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose(GameTexts.titleText);
        Harness.waitForScreen(CategoryListScreen.getInstance());
        // "Cập nhật" reads /cat0.txt (or /cat1.txt for the other language)
        Harness.press(Harness.FIRE);
        int lang = SettingsScreen.getInstance().values[4];
        Harness.waitUntil("two groups", () -> GameMidlet.itemNames[lang].length == 2);
        tapRow(1);
        Harness.waitUntil("expanded", () -> CategoryListScreen.getInstance().pendingIndex > 0);
        assertEquals(1, CategoryListScreen.getInstance().selectedIndex);
        // the second group's first entry is the row under its title
        tapRow(2);
        Harness.waitForScreen(World.getInstance());
    }

    /** Expanded, a tap above the open category or above the list's top, and an update with fewer categories, keep the selection on a category. */
    @Test
    public void theCategoryListsSelectionStaysOnItsCategories() throws Exception {
        // "Quay lại" leaves the list collapsed; then three categories of one entry each
        openCategoryList();
        MenuTest.tapSoftKey(2);
        Harness.backToTheWorld();
        openCategoryList();
        CategoryListScreen list = CategoryListScreen.getInstance();
        int lang = SettingsScreen.getInstance().values[4];
        synchronized (MainCanvas.canvas) {
            GameMidlet.itemNames[lang] = new String[][] {{"A", "a"}, {"B", "b"}, {"C", "c"}};
        }
        tapRow(2);
        Harness.waitUntil("C open", () -> list.pendingIndex > 0 && list.selectedIndex == 2);
        tapRow(1);
        Harness.waitUntil("collapsed", () -> list.pendingIndex == 0);
        assertEquals(1, list.selectedIndex);
        // "Cập nhật" reads the two groups of /cat0.txt while the third category is open
        tapRow(2);
        Harness.waitUntil("C open", () -> list.pendingIndex > 0 && list.selectedIndex == 2);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("two groups", () -> GameMidlet.itemNames[lang].length == 2);
        Thread.sleep(150);
        assertTrue(list.selectedIndex < 2);
        // still open, pulled far above its top, then touched at its top while it springs back: no row there
        Harness.waitUntil("open", () -> list.pendingIndex > 0);
        int x = MainCanvas.screenWidth / 2;
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(x, viewY() + 20);
        }
        Thread.sleep(60);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerDragged(x, viewY() - 300);
        }
        Thread.sleep(60);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(x, viewY() + 1);
            MainCanvas.canvas.pointerDragged(x, viewY() + 2);
            MainCanvas.canvas.pointerReleased(x, viewY() + 2);
        }
        Thread.sleep(150);
        assertTrue(list.selectedIndex >= 0);
        MenuTest.tapSoftKey(2);
    }

    static void openCategoryList() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose(GameTexts.titleText);
        Harness.waitForScreen(CategoryListScreen.getInstance());
    }

    /**
     * Taps the list's row (counted from its top) where the list is scrolled to, press and release
     * in one frame: a longer press on a list just laid out is not taken for a tap.
     */
    static void tapRow(int row) throws InterruptedException {
        int y = viewY() + row * FrameScreen.listRowHeight + FrameScreen.listRowHeight / 2 - listField("scrollTarget");
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(MainCanvas.screenWidth / 2, y);
            MainCanvas.canvas.pointerReleased(MainCanvas.screenWidth / 2, y);
        }
        Thread.sleep(150);
    }

    static int viewY() {
        return listField("viewY");
    }

    static int listField(String name) {
        try {
            java.lang.reflect.Field f = CategoryListScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTutorialShowsTheFirstAreasHintAndANamedMapsStepsPageByPage() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose(GameTexts.tutorialLabel);
        Harness.waitUntil("hint on map 57", () -> MainCanvas.tutorial != null && World.mapId == 57
                && MainCanvas.tutorialEnabled && GameMidlet.player.state == 4);
        assertEquals(GameTexts.hints()[0][0], String.join(" ", pages()[0]));
        // the guide's arrow stands where the player arrives, and the hint is written dark on its white box
        int spawn = World.tileIndex(World.spawnX, World.spawnY);
        assertTrue(World.objects.stream().anyMatch(o -> o instanceof WorldObject && ((WorldObject) o).objectType == -9
                && World.tileIndex(((WorldObject) o).posX, ((WorldObject) o).posY) == spawn));
        Harness.waitUntil("hint readable", () -> inkInHint() > 0);
        Harness.waitUntil("arrived", () -> !Launcher.active);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("closed", () -> MainCanvas.tutorial == null && !Camera.following);

        // on the last page the close key reaches the world too, which opens its icon grid
        synchronized (MainCanvas.canvas) {
            MainCanvas.clearMenus();
            HomeScreen.getInstance().activate();
        }
        // the player stays in the area (the world handler brings it back there) until it leaves
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose("Chức năng");
        MenuTest.gridChoose(GameTexts.leave);
        Harness.waitUntil("left the area", () -> HomeScreen.areaIndex == -1);
        // map 13 has the quest tutorial: its steps chain page by page
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Chuyển map");
        Harness.choose("Khu sinh thái");
        Harness.waitUntil("map 13", () -> World.mapId == 13 && MainCanvas.transitionTimer == 0);
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose(GameTexts.tutorialLabel);
        Harness.waitUntil("quest tutorial", () -> MainCanvas.tutorial != null && GameTexts.questTutorial()[0][0].equals(firstPage()));
        Harness.press(Harness.FIRE);
        Harness.waitUntil("second page", () -> page() == 1);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("next step", () -> GameTexts.questTutorial()[1][0].equals(firstPage()));
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("closed", () -> MainCanvas.tutorial == null);
    }

    /** Paints the tutorial box and counts the pixels between its borders that are not white. */
    static int inkInHint() {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        synchronized (MainCanvas.canvas) {
            MainCanvas.tutorial.paint(image.getGraphics());
        }
        int top = MainCanvas.topBarHeight + 8;
        int w = MainCanvas.screenWidth - 40;
        int h = BaseScreen.lineHeight * 2 - 6;
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 20, top, w, h);
        int ink = 0;
        for (int pixel : pixels) {
            ink += (pixel & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
        }
        return ink;
    }

    static int page() {
        try {
            java.lang.reflect.Field f = TutorialDialog.class.getDeclaredField("page");
            f.setAccessible(true);
            return f.getInt(MainCanvas.tutorial);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tutorial's first page as one line, null while its pages are still being split. */
    static String firstPage() {
        String[][] pages = pages();
        return pages == null || pages[0] == null ? null : String.join(" ", pages[0]);
    }

    static String[][] pages() {
        try {
            java.lang.reflect.Field f = TutorialDialog.class.getDeclaredField("pages");
            f.setAccessible(true);
            return (String[][]) f.get(MainCanvas.tutorial);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGiftBoxOpensAnItemGridWhoseCellIsSentOnOkAndNothingOnCancel() throws Exception {
        openBag();
        buy("Hộp quà");
        buy("Hộp quà");
        useGiftBox();
        Harness.press(Canvas.KEY_NUM6);
        Harness.waitUntil("second cell", () -> ItemGridDialog.getInstance().pendingIndex == 1);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("got it", () -> Harness.dialogText().equals("Đã nhận Mũ đỏ"));
        closeDialog();
        Harness.waitForScreen(InfoPanel.getInstance());
        // Cancel goes back to the bag and sends nothing
        useGiftBox();
        sent.clear();
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(InfoPanel.getInstance());
        Thread.sleep(300);
        assertTrue(!sent.contains(-123));
    }

    /** A touched cell of the grid's partly filled last row is sent; an empty one there gives its last cell. */
    @Test
    public void theGiftBoxGridsLastRowIsTouched() throws Exception {
        openBag();
        buy("Hộp quà");
        buy("Hộp quà");
        // six cells in five columns: "Túi chọn quà" alone in the second row
        useGiftBox();
        touchCell(1, 0);
        Harness.waitUntil("got it", () -> Harness.dialogText().equals("Đã nhận Túi chọn quà"));
        closeDialog();
        Harness.waitForScreen(InfoPanel.getInstance());
        useGiftBox();
        touchCell(1, 1);
        Harness.waitUntil("got the last", () -> Harness.dialogText().equals("Đã nhận Túi chọn quà"));
    }

    /** Presses the item grid's cell, moves a pixel and lets go, as a finger does. */
    static void touchCell(int row, int column) throws InterruptedException {
        int size = MainCanvas.scroller.viewWidth / 5;
        int x = MainCanvas.centerX - MainCanvas.scroller.viewWidth / 2 + column * size + size / 2;
        int y = MainCanvas.scroller.originX + row * size + size / 2;
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(x, y);
        }
        Thread.sleep(100);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerDragged(x, y + 1);
        }
        Thread.sleep(100);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerReleased(x, y + 1);
        }
    }

    /** The pick bag's option list (-108) opens in the centred list popup; Down, then a tap on the list sends the row (-115). */
    @Test
    public void thePickBagsOptionListSendsTheChosenRow() throws Exception {
        // no player tapped (the give test leaves one), so the bag uses its own items
        World.selected = null;
        openBag();
        buy("Túi chọn quà");
        selectRow("Túi chọn quà");
        Harness.press(Harness.FIRE);
        Harness.waitUntil("use?", () -> Harness.dialogText().equals(GameTexts.CONFIRM_USE));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("options", () -> MainCanvas.popup == ListPopup.getInstance());
        Harness.press(Canvas.KEY_NUM8);
        MenuTest.tap(MainCanvas.centerX + 20, MainCanvas.centerY);
        Harness.waitUntil("got it", () -> sent.contains(-115) && Harness.dialogText().equals("Đã nhận Mũ đỏ"));
        assertTrue(MainCanvas.popup == null);
    }

    static void useGiftBox() throws Exception {
        selectRow("Hộp quà");
        Harness.press(Harness.FIRE);
        Harness.waitUntil("use?", () -> Harness.dialogText().equals(GameTexts.CONFIRM_USE));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(ItemGridDialog.getInstance());
    }

    /** Moves right through the bag's tab to the row whose info has this line. */
    static void selectRow(String line) throws Exception {
        for (int i = 0; i < 10 && !InfoPanel.lines.contains(line); i++) {
            Harness.press(Canvas.KEY_NUM6);
        }
        assertTrue(line, InfoPanel.lines.contains(line));
    }

    @Test
    public void anAccessoryIsWornAfterItsPrompt() throws Exception {
        openBag();
        buy("Kính râm");
        selectRow("Phụ kiện: Kính râm");
        Harness.press(Harness.FIRE);
        Harness.waitUntil("wear?", () -> Harness.dialogText().equals(GameTexts.useItemPrompts[1]));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("worn", () -> Harness.dialogText().equals("Đã trang bị Kính râm"));
        assertTrue(sent.contains(-122));
    }

    @Test
    public void theBagOpenedOnAnotherPlayerGivesItAnItem() throws Exception {
        // map 0: on a fishing map (13-16) the tap on the player would also cast
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Chuyển map");
        Harness.choose(PopupMenu.entries[5].text);
        Harness.waitUntil("map 0", () -> World.mapId == 0 && MainCanvas.transitionTimer == 0);
        try (Socket socket = new Socket("127.0.0.1", Harness.server.port())) {
            Harness.otherPointedAt(socket, "nhan");
            openBag();
            buy("Mũ đỏ");
            selectRow("Quần: Mũ đỏ");
            Harness.press(Harness.FIRE);
            Harness.waitUntil("given", () -> Harness.dialogText().equals("Đã cho Mũ đỏ nhan"));
            assertTrue(sent.contains(-124));
        }
    }

    /** The bag's catalog shares the sprite table with the icon pack: "Nhà bạn"'s cells still draw after the bag. */
    @Test
    public void theFriendHomesGridDrawsAfterTheBag() throws Exception {
        openBag();
        Harness.backToTheWorld();
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose("Nhà bạn");
        Harness.waitUntil("nine areas", () -> MenuTest.gridItems().size() == 9);
        synchronized (MainCanvas.canvas) {
            GridMenu.getInstance().paint(javax.microedition.lcdui.Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight).getGraphics());
        }
    }

    static void openBag() throws Exception {
        Harness.press(Harness.RIGHT_SOFT);
        MenuTest.gridChoose("Chức năng");
        MenuTest.gridChoose(GameTexts.bag);
        Harness.waitForScreen(InfoPanel.getInstance());
    }

    /** Buys one of the item from the bag's shop tab; the bag comes back on its own tab. */
    static void buy(String name) throws Exception {
        Harness.press(Canvas.KEY_NUM3);
        selectRow(name);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("bought", () -> Harness.dialogText().equals("Đã mua 1 " + name));
        closeDialog();
        Harness.waitUntil("own tab", () -> InfoPanel.currentTab == 0);
    }

    static void closeDialog() throws InterruptedException {
        synchronized (MainCanvas.canvas) {
            MainCanvas.closeDialog();
        }
    }
}
