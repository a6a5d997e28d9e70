/*
 * Drives the world screen's menus after one login per class, returning to the world before each
 * test, by feeding keys and pointer events to MainCanvas.canvas and then polling until the
 * expected menu, dialog, screen or map appears. Pointer events are sent while holding the canvas
 * lock, with sleeps between press, drag and release so each lands in its own frame. The grid
 * helpers read GridMenu's private items and selectedIndex by reflection, and rowHeight recomputes
 * a popup row's height to aim taps and drags. One test checks TileSheet drawing alone, without the
 * game.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menus of the world screen after a login through the stand-in server: the game menu (left
 * soft key), the icon grid (right soft key), the key menu (holding the control key), the utility
 * and auto menus, and the popup list they all use.
 */
public class MenuTest {

    @BeforeClass
    public static void logIn() throws Exception {
        // Every test in the class shares this logged-in session, so tests must not log out.
        Harness.start();
        Harness.logIn("menu", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    /** Each test starts on the world screen with nothing over it, the arrival on the map over. */
    @Before
    public void backToTheWorld() throws Exception {
        Harness.backToTheWorld();
    }

    @Test
    public void theMenuKeyOpensTheGameMenuWhoseFarmEntriesNeedAFarm() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Chăm sóc cây trồng");
        // The message comes back asynchronously, so it is polled rather than checked once.
        Harness.waitUntil("farm needed", () -> dialogText().equals("Không tìm thấy nông trại!"));
    }

    @Test
    public void theIconGridOpensTheFeatureGridAndGoesToAFriendsHomeArea() throws Exception {
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(GridMenu.getInstance());
        gridChoose("Chức năng");
        // A first cell labelled with the status text shows that the grid's contents were replaced
        // by the feature grid.
        Harness.waitUntil("feature grid", () -> gridLabel(0).equals(GameTexts.status));
        // The right soft key closes the grid and leaves HomeScreen showing, so the next press
        // reopens the icon grid.
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.press(Harness.RIGHT_SOFT);
        gridChoose("Nhà bạn");
        Harness.waitUntil("nine areas", () -> gridItems().size() == 9);
        // the second cell is category 5
        while (gridIndex() != 1) {
            Harness.press(Canvas.KEY_NUM6);
        }
        Harness.press(Harness.LEFT_SOFT);
        // Waiting for HomeScreen as well as map 5 makes sure the move to the area has finished.
        Harness.waitUntil("map 5", () -> World.mapId == 5 && MainCanvas.currentScreen == HomeScreen.getInstance());
    }

    @Test
    public void holdingTheControlKeyOpensTheKeyMenu() throws Exception {
        // keyRepeated stands for holding the key down; when no mute key code is set, -10 is used
        // as the key code instead.
        MainCanvas.canvas.keyRepeated(BaseCanvas.muteKeyCode != 0 ? BaseCanvas.muteKeyCode : -10);
        Harness.waitUntil("key menu", () -> MainCanvas.menu == PopupMenu.getInstance());
        assertEquals(2, PopupMenu.entries.length);
        Harness.choose("Cài đặt");
        // The Auto Click setup is its own Displayable, so it is recognised by its title rather
        // than by MainCanvas state.
        Harness.waitUntil("auto click setup", () -> "Cài đặt Auto Click".equals(currentDisplayable().getTitle()));
        Harness.command("Hủy");
        Harness.waitUntil("back on the canvas", () -> currentDisplayable() == MainCanvas.canvas);
    }

    static javax.microedition.lcdui.Displayable currentDisplayable() {
        // Asks MicroEmulator's display for whatever Displayable is currently shown.
        return org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    @Test
    public void theAutoMenuEntriesRun() throws Exception {
        // as the match board's "Auto Menu" entry does
        synchronized (MainCanvas.canvas) {
            // Fired inside the canvas lock so the menu it builds cannot race the paint or input
            // thread.
            new MenuItem(GameTexts.miscTexts[8], new MainMenuBuilder()).fire();
        }
        Harness.choose("Auto chat");
        Harness.waitUntil("auto chat menu", () -> MainCanvas.menu == PopupMenu.getInstance()
                && PopupMenu.entries[1].text.equals("Đặt nội dung"));
    }

    @Test
    public void thePopupWrapsScrollsOnADragAndCallsBackWhenClosed() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("game menu", () -> MainCanvas.menu == PopupMenu.getInstance());
        Harness.press(Canvas.KEY_NUM2);
        // Up on the first row wraps to the last row, and Down from the last row wraps back to 0.
        assertEquals(PopupMenu.entries.length - 1, PopupMenu.getInstance().selectedIndex);
        Harness.press(Canvas.KEY_NUM8);
        assertEquals(0, PopupMenu.getInstance().selectedIndex);
        boolean[] closed = new boolean[1];
        // Set after the menu opens; the tap below must close the menu and also run this callback.
        PopupMenu.closeCallback = () -> closed[0] = true;
        tap(MainCanvas.screenWidth - 5, MainCanvas.topBarHeight + 5);
        Harness.waitUntil("closed", () -> closed[0] && MainCanvas.menu == null);

        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Chuyển map");
        PopupMenu list = PopupMenu.getInstance();
        int x = list.menuX + list.menuWidth / 2;
        // The drag starts at the list's horizontal centre, 10 pixels above its bottom edge.
        int y = list.menuY + list.menuHeight - 10;
        // drag the list up by five rows: nothing is picked
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(x, y);
        }
        Thread.sleep(100);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerDragged(x, y - 5 * rowHeight());
        }
        Thread.sleep(100);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerReleased(x, y - 5 * rowHeight());
        }
        Thread.sleep(150);
        // The menu still being open shows that the drag scrolled the list and was not taken as a
        // tap on a row.
        assertEquals(PopupMenu.getInstance(), MainCanvas.menu);
        // the top row now is the sixth area, "Khu mặt trời" (map 0)
        tap(x, list.menuY + 4 + rowHeight() / 2);
        Harness.waitUntil("map 0", () -> World.mapId == 0 && MainCanvas.currentScreen == HomeScreen.getInstance());
    }

    @Test
    public void anEmptyItemListClosesOnSelectAfterUp() throws Exception {
        synchronized (MainCanvas.canvas) {
            // An empty item list: with no rows, Up followed by select must close the popup instead
            // of picking something.
            HandlerSwitcher.showItemList(1, (byte) 0, new String[0]);
        }
        Harness.press(Canvas.KEY_NUM2);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("list closed", () -> MainCanvas.popup == null);
    }

    @Test
    public void aGridSheetDrawsAColumnPastItsRowCount() {
        int[] red = new int[48 * 24];
        java.util.Arrays.fill(red, 0xffff0000);
        Image target = Image.createImage(24, 24);
        // The 48×24 sheet holds two 24×24 cells side by side in a single row, so cell 1 lies in a
        // column past that one row. The red top-left pixel of the target shows the cell was drawn.
        new TileSheet(Image.createRGBImage(red, 48, 24, false), 24, 24).drawCell(1, 0, 0, 0, target.getGraphics());
        int[] pixel = new int[1];
        target.getRGB(pixel, 0, 24, 0, 0, 1, 1);
        assertEquals(0xffff0000, pixel[0]);
    }

    @Test
    public void aPopupEntryRunsItsScreensPopupCaseAndASoftKeyItsOwn() throws Exception {
        java.util.List<Integer> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Placed first, the service records every command code; `sent.add` returns true, so the
        // expression always yields false.
        Harness.server.services.add(0, (session, command, in) -> sent.add(command) && false);
        Harness.press(Harness.RIGHT_SOFT);
        gridChoose(GameTexts.recent);
        Harness.waitForScreen(PlayerListScreen.getInstance());
        Harness.waitUntil("list menu", () -> PlayerListScreen.getInstance().firstItem != null);
        // Commands sent before this count are ignored, so only a new friend-list request (-18) can
        // satisfy the wait below.
        int asked = sent.size();
        // with a pointer the list's soft keys are tapped: Menu on the left
        tapSoftKey(0);
        // "Tải lại danh sách" is code 50, which only PlayerListScreen.onPopupCommand holds
        Harness.choose(GameTexts.listHeader);
        Harness.waitUntil("friend list asked again", () -> sent.subList(asked, sent.size()).contains(-18));
        // "Đóng" in the middle, code 1, closes the list through onCommand
        tapSoftKey(1);
        Harness.waitForScreen(HomeScreen.getInstance());
    }

    static void tapSoftKey(int index) throws InterruptedException {
        Box key = MainCanvas.softKeys[index];
        // Aims at the key box's horizontal middle and the middle of the soft-key bar at the bottom
        // of the screen.
        tap(key.originX + key.width / 2, MainCanvas.screenHeight - MainCanvas.softKeyHeight / 2);
    }

    /**
     * Any exception becomes an AssertionError, so callers and their lambdas need not declare one.
     */
    static String dialogText() {
        try {
            return Harness.dialogText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int rowHeight() {
        // One row is the font's line height plus 6 pixels per UI scale step; for example, a
        // 16-pixel line at scale 2 gives 28.
        return MainCanvas.font.getLineHeight() + 6 * BaseScreen.uiScale;
    }

    /**
     * Press and release are 100 ms apart, and the extra 150 ms afterwards gives the canvas time to
     * act on the tap.
     */
    static void tap(int x, int y) throws InterruptedException {
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerPressed(x, y);
        }
        Thread.sleep(100);
        synchronized (MainCanvas.canvas) {
            MainCanvas.canvas.pointerReleased(x, y);
        }
        Thread.sleep(150);
    }

    /** Moves right through the icon grid to the cell with this label and selects it (left soft key). */
    static void gridChoose(String label) throws Exception {
        // The grid's cells may not be filled in yet, so the label must exist before moving toward
        // it.
        Harness.waitUntil("grid cell " + label, () -> {
            for (int i = 0; i < gridItems().size(); i++) {
                if (gridLabel(i).equals(label)) {
                    return true;
                }
            }
            return false;
        });
        // Each right press moves the selection one cell, until the selected cell carries the
        // label.
        while (!gridLabel(gridIndex()).equals(label)) {
            Harness.press(Canvas.KEY_NUM6);
        }
        Harness.press(Harness.LEFT_SOFT);
    }

    static Vector gridItems() {
        return (Vector) field("items");
    }

    static String gridLabel(int index) {
        return ((MenuItem) gridItems().elementAt(index)).text;
    }

    static int gridIndex() {
        // The private selectedIndex is read reflectively and unboxed from Integer.
        return (Integer) field("selectedIndex");
    }

    /**
     * Reads a private field of the current GridMenu instance; a missing or inaccessible field
     * fails the test.
     */
    private static Object field(String name) {
        try {
            java.lang.reflect.Field field = GridMenu.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(GridMenu.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
