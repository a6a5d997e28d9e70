import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one canvas. It holds the current screen and the overlays above it, runs the frame loop
 * (input step, per-frame tick, repaint) and turns key and pointer events into the state that the
 * screens poll.
 */
public final class MainCanvas extends BaseCanvas implements Runnable {

    public static MainCanvas canvas;
    public static FrameScreen currentScreen;
    public static FrameScreen backgroundScreen;
    public static FrameScreen menu;
    public static FrameScreen popup;
    public static FrameScreen dialog;
    public static Vector eventQueue = new Vector();

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int softKeyHeight;
    public static int topBarHeight;
    public static int frameCount;

    /**
     * Indexed by game key: 0-9 digits, 2/4/6/8 directions, 5 fire, 12 left and 13 right soft key.
     * A press stays set until the frame after it has been polled.
     */
    public static boolean[] keyStates = new boolean[16];
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    public static boolean pointerPressed;
    public static boolean pointerDragged;
    public static boolean pointerReleased;

    public MainCanvas() {
        canvas = this;
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }

    protected void sizeChanged(int width, int height) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        BaseScreen.uiScale = screenWidth >= 480 ? 2 : 1;
        softKeyHeight = 20 * BaseScreen.uiScale;
        topBarHeight = 16 * BaseScreen.uiScale;
        BaseScreen.layout(textFont.getLineHeight());
        hasPointer = hasPointerEvents();
        touchMode = hasPointer ? 1 : 0;
        deviceLevel = BaseScreen.uiScale - 1;
        sizeMode = screenWidth >= 320 ? 1 : 0;
        altLayout = screenWidth > screenHeight;
        layoutMode = altLayout ? 1 : 0;
        wideLayout = screenWidth >= 320;
        uiMode = !hasPointer ? 0 : deviceLevel == 0 ? 1 : 2;
        sceneX = centerX;
        rowSpacing = deviceLevel;
        listLength = screenWidth / BaseScreen.uiScale - 20;
        int barTop = screenHeight - softKeyHeight;
        softKeys[0] = new Box(0, barTop, screenWidth / 3, softKeyHeight);
        softKeys[1] = new Box(screenWidth / 3, barTop, screenWidth - 2 * (screenWidth / 3), softKeyHeight);
        softKeys[2] = new Box(screenWidth - screenWidth / 3, barTop, screenWidth / 3, softKeyHeight);
        headerBox = new Box(2, 1, screenWidth - 4, topBarHeight);
        painter.dirty = true;
    }

    public void run() {
        while (canvas == this) {
            long start = System.currentTimeMillis();
            // Key and pointer events wait while a frame polls its input, so none is cleared unseen.
            synchronized (this) {
                FrameScreen top = dialog != null ? dialog : popup != null ? popup : menu != null ? menu : ChatInputScreen.selectionActive ? ChatInputScreen.getInstance() : currentScreen;
                // the tutorial box takes its keys (and holds back the screen's) before the screen
                if (tutorial != null && top == currentScreen) {
                    tutorial.update();
                }
                if (top != null) {
                    top.update();
                }
                if (scroller.initialized) {
                    scroller.update();
                }
                if (currentScreen != null) {
                    currentScreen.tick();
                }
                if (popup != null) {
                    popup.tick();
                }
                for (int i = floatingTexts.size() - 1; i >= 0; --i) {
                    ((FloatingText) floatingTexts.elementAt(i)).update();
                }
                clearInput();
            }
            ++frameCount;
            repaint();
            serviceRepaints();
            // The frame time is the "Speed vs Light" speed setting (GameMenus.maxSeconds, in ms).
            long wait = GameMenus.maxSeconds - (System.currentTimeMillis() - start);
            Utils.sleepMillis((int) Math.max(1, wait));
        }
    }

    protected void drawScreen(Graphics g) {
        ++paintCount;
        resetClip(g);
        fillBox(0, 0, screenWidth, getHeight(), 0, g);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (ChatInputScreen.selectionActive) {
            resetClip(g);
            ChatInputScreen.getInstance().paint(g);
        }
        if (menu != null) {
            resetClip(g);
            menu.paint(g);
        }
        if (popup != null) {
            resetClip(g);
            popup.paint(g);
        }
        if (dialog != null) {
            resetClip(g);
            dialog.paint(g);
        }
        resetClip(g);
        // Floating texts stand at map positions: on the world screen they move with the camera.
        if (currentScreen != null && (currentScreen == World.getInstance() || currentScreen instanceof KeyChallengeScreen)) {
            g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
        }
        for (int i = 0; i < floatingTexts.size(); ++i) {
            ((FloatingText) floatingTexts.elementAt(i)).paint(g);
        }
    }

    /**
     * Maps a key code to its game-key index, or -1.
     */
    private int keyIndex(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        if (keyCode == -6) {
            return 12;
        }
        if (keyCode == -7) {
            return 13;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case DOWN:
                return 8;
            case FIRE:
                return 5;
            default:
                return -1;
        }
    }

    protected synchronized void onKeyDown(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            keyStates[index] = true;
        }
        inputMode = 0;
        FrameScreen top = dialog != null ? dialog : popup != null ? popup : menu != null ? menu : currentScreen;
        if (top != null) {
            top.onKeyPressed(keyCode);
        }
    }

    protected synchronized void onPress(int x, int y) {
        pointerX = pressX = x;
        pointerY = pressY = y;
        pointerPressed = true;
        pointerState = 1;
        inputMode = 1;
    }

    protected synchronized void onDrag(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDragged = true;
        pointerState = 2;
    }

    protected synchronized void onRelease(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerReleased = true;
        pointerState = 3;
        menuOpen = true;
    }

    public static boolean isKeyPressed(int index) {
        return keyStates[index];
    }

    public static void clearInput() {
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;
        }
        pointerPressed = pointerDragged = pointerReleased = false;
        if (pointerState == 3) {
            pointerState = 0;
        }
    }

    public static MainCanvas getInstance() {
        return canvas;
    }

    /**
     * True when every field holds text; otherwise the first empty one is reported (formErrors[0]
     * for the first field, [1] for any later one) and false is returned.
     */
    public static boolean checkFields(InputField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().trim().length() == 0) {
                showMessage(GameTexts.formErrors[i == 0 ? 0 : 1]);
                return false;
            }
        }
        return true;
    }

    /** Closes the server connection. */
    public static void disconnect() {
        NetClient.getInstance().disconnect();
    }

    /** Text styles. Created when the canvas class loads, before any screen. */
    public static final BitmapFont font = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF, -1);
    public static final BitmapFont smallFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, -1);
    public static final BitmapFont textFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, -1);
    public static final BitmapFont bodyFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xF0F0F0, -1);
    public static final BitmapFont plainFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xC8C8C8, -1);
    public static final BitmapFont compactFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, -1);
    public static final BitmapFont statusFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFF80, -1);
    public static final BitmapFont bubbleFont = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000, -1);
    public static final BitmapFont boldFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF, -1);
    public static final BitmapFont menuFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF, -1);
    public static final BitmapFont softKeyFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF, 0x000000);
    public static final BitmapFont pressedFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFE040, 0x000000);
    public static final BitmapFont titleFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFE080, 0x402000);
    public static final BitmapFont headingFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFD040, -1);
    public static final BitmapFont largeFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFFFFF, 0x000000);
    public static final BitmapFont labelFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFF00, 0x000000);
    public static final BitmapFont nameFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
    public static final BitmapFont timerFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
    public static final BitmapFont countFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
    public static final BitmapFont shortageFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFF4040, -1);
    public static final BitmapFont numberFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFF00, 0x000000);
    public static final BitmapFont highlightFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x40FF40, 0x000000);
    public static final BitmapFont accentFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFF6040, 0x000000);
    public static final BitmapFont versionText = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF, 0x000000);
    public static final BitmapFont hintText = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFF00, 0x000000);

    /** Paints frames, panels and the soft-key bar. */
    public static final Skin painter = new Skin();
    /** The shared text-entry dialog (InputDialog.show puts it in dialog). */
    public static final InputDialog inputDialog = new InputDialog();
    /** The rising "+n" texts and icons, updated and painted over everything each frame. */
    public static final Vector floatingTexts = new Vector();
    private static MessageDialog loadingDialog;

    /** The soft-key buttons (left, centre, right) and the header text area, set by sizeChanged. */
    public static Box[] softKeys = new Box[3];
    public static Box headerBox;

    /**
     * Modes set by sizeChanged: hasPointer (touch screen), touchMode 1 with a touch screen,
     * deviceLevel 0 normal / 1 large (uiScale - 1), sizeMode 0 small / 1 from 320 wide, layoutMode
     * and altLayout for a landscape screen, wideLayout from 320 wide. uiMode 0 keypad, 1 touch,
     * 2 touch on a large screen. inputMode is 0 after a key and 1 after a pointer event. menuOpen is
     * set on a pointer release so that BaseScreen.update checks the soft-key bar once.
     */
    public static boolean hasPointer;
    public static int touchMode;
    public static int deviceLevel;
    public static int sizeMode;
    public static int layoutMode;
    public static boolean altLayout;
    public static boolean wideLayout;
    public static int uiMode;
    public static int inputMode;
    public static boolean menuOpen;
    public static boolean selectLocked;
    /** 0 no pointer, 1 held down, 2 dragging, 3 released this frame. */
    public static int pointerState;
    /** Settings layout: x of the value column, the row spacing step and the list width limit. */
    public static int sceneX;
    public static int rowSpacing;
    public static int listLength;
    /** The settings screen offers row 3 (names over heads). */
    public static boolean showExtra = true;

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isPointerInside(int x, int y, int width, int height) {
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    public static int dragDeltaX() {
        return pointerX - pressX;
    }

    public static int dragDeltaY() {
        return pointerY - pressY;
    }

    /** Vertical drag distance since the press. */
    public static int getDragDistance() {
        return pointerY - pressY;
    }

    /** A release close to where the press was. */
    public static boolean isPointerTapped() {
        return pointerReleased && Math.abs(pointerX - pressX) < 10 * BaseScreen.uiScale && Math.abs(pointerY - pressY) < 10 * BaseScreen.uiScale;
    }

    public static void resetPointer() {
        pointerPressed = pointerDragged = pointerReleased = false;
        pointerState = 0;
        menuOpen = false;
    }

    /** Drops the overlays of the screen that is left. A message box stays up. */
    public static void clearScreen() {
        menu = null;
        popup = null;
        ChatInputScreen.selectionActive = false;
        clearInput();
    }

    public static void clearMenus() {
        menu = null;
        popup = null;
    }

    public static void closeMenu() {
        menu = null;
    }

    public static void closeDialog() {
        dialog = null;
    }

    public static void closePopup() {
        popup = null;
    }

    /** Back to a clean canvas: no overlays, queued events, floating texts or input. */
    public static void reset() {
        menu = null;
        popup = null;
        dialog = null;
        eventQueue.removeAllElements();
        floatingTexts.removeAllElements();
        clearInput();
        resetPointer();
        painter.reset();
    }

    /** Lays the screen out again, e.g. after a setting that changes the layout. */
    public static void refresh() {
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        painter.dirty = true;
    }

    /** A message box with OK. */
    public static void showMessage(String text) {
        dialog = new MessageDialog(text, null, false);
    }

    /** A yes/no box; yes closes it and runs action. */
    public static void showConfirm(String text, Action action) {
        dialog = new MessageDialog(text, action, true);
    }

    /** A short line at the top of the screen that goes away by itself. */
    public static void showNotice(String text) {
        painter.setNotice(text);
    }

    /** A message box whose OK runs action. */
    public static void showNotice(String text, Action action) {
        dialog = new MessageDialog(text, action, false);
    }

    /** A titled list of MenuItems; choosing one closes the list and fires the item. */
    public static void showMenu(String title, Vector items) {
        menu = new MessageDialog(title, items);
    }

    public static void showLoading() {
        showLoading(GameTexts.waitText);
    }

    /** A box without keys that shows text and moving dots until hideLoading. */
    public static void showLoading(String text) {
        if (loadingDialog == null || dialog != loadingDialog) {
            loadingDialog = new MessageDialog(text);
        } else {
            loadingDialog.setText(text);
        }
        dialog = loadingDialog;
    }

    /** The same as showLoading(text): a status line while something runs in the background. */
    public static void setStatus(String text) {
        showLoading(text);
    }

    public static void hideLoading() {
        if (dialog != null && dialog == loadingDialog) {
            dialog = null;
        }
    }

    public static void showFloatingText(String text, int x, int y, int color, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, text, 0, color, delay));
    }

    public static void showFloatingNumber(int amount, int x, int y, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, amount, 0, null, delay, -1, 0));
    }

    public static void showFloatingImage(int amount, int x, int y, Image image, int delay) {
        floatingTexts.addElement(new FloatingText(x, y, amount, 0, image, delay, -1, 0));
    }

    public static void showFloatingIcon(int amount, int x, int y, int iconId) {
        floatingTexts.addElement(new FloatingText(x, y, amount, 0, null, 0, iconId, 0));
    }

    /**
     * The soft keys of the top overlay (dialog, popup, menu, else the open selection panel) over
     * the bar background. The overlay itself is painted by drawScreen.
     */
    public static void paintChrome(Graphics g) {
        BaseScreen top = dialog != null ? dialog : popup != null ? popup : menu != null ? menu : (BaseScreen) ChatInputScreen.getInstance();
        drawBackground(g);
        painter.drawButtons(g, top.firstItem, top.secondItem, top.thirdItem);
    }

    private static int[] shade;
    private static int shadedFrame = -1;
    /** Counts the calls of drawScreen, so that paintOverlay dims once per painted frame. */
    private static int paintCount;

    /**
     * Darkens the whole screen under a dialog, once per frame: a second call in the same frame
     * (a dialog over a dialog, or a dialog's touch bar) leaves the dialogs already drawn as they are.
     */
    public static void paintOverlay(Graphics g) {
        if (shadedFrame == paintCount) {
            return;
        }
        shadedFrame = paintCount;
        if (shade == null || shade.length != screenWidth * 8) {
            shade = new int[screenWidth * 8];
            for (int i = 0; i < shade.length; ++i) {
                shade[i] = 0x90000000;
            }
        }
        int height = canvas.getHeight();
        for (int y = 0; y < height; y += 8) {
            g.drawRGB(shade, 0, screenWidth, 0, y, screenWidth, Math.min(8, height - y), true);
        }
    }

    /** The bar backgrounds under the header text and the soft keys. */
    public static void drawBackground(Graphics g) {
        painter.paintCommandBar(g);
    }

    public static void fillBox(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** Restores the full-screen clip and drops any translation. */
    public static void resetClip(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, canvas.getHeight());
    }

    /** 1234567 gives "1.234.567". */
    public static String formatNumber(long value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); ++i) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return value < 0 ? "-" + sb.toString() : sb.toString();
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour. */
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        String tail = (s < 10 ? ":0" : ":") + s;
        return h > 0 ? h + (m < 10 ? ":0" : ":") + m + tail : m + tail;
    }

    /**
     * A price in coins and gems, e.g. "1.000 xu - 5 lượng". A zero part is left out unless
     * showZero is set.
     */
    public static String formatPrice(int coins, int gems, boolean showZero) {
        String coinText = formatNumber(coins) + " " + GameTexts.coinUnit;
        String gemText = formatNumber(gems) + " " + GameTexts.gemUnit;
        if (showZero || coins != 0 && gems != 0) {
            return coinText + " - " + gemText;
        }
        return gems != 0 ? gemText : coinText;
    }

    /** Draws the playing cards of the casino tables. */
    public static final CardRenderer cardRenderer = new CardRenderer();


    /** Asks for a repaint of the whole view. */
    public static void refreshView() {
        canvas.repaint();
    }

    /** Scrolls the list or grid of the current list screen (casino rooms). */
    public static GridScroller scroller = new GridScroller();


    /** The cancel entry of the small menus: choosing it only closes the menu. */
    public static final MenuItem cancelItem = new MenuItem(GameTexts.cancelLabel, new NoAction());
    /** Frames left in which ValueBadge draws its number in the highlight font. */
    public static int highlightTicks;
    /** The picture behind a full-screen text page (TextScreen); dropped when the page closes. */
    public static Image backImage;
    /**
     * The tutorial box over the current screen (TutorialDialog), null when none is shown, and
     * whether the tutorials run at all.
     */
    public static TutorialDialog tutorial;
    public static boolean tutorialEnabled;

    /** Auto click (ScheduleRunner): presses key code as if the player did. */
    public void pressKey(int keyCode) {
        keyPressed(keyCode);
    }

    /** Auto click: releases key code. */
    public void releaseKey(int keyCode) {
        keyReleased(keyCode);
    }

    /** A message box with an item's name and description. */
    public static void showItem(SpriteObject item) {
        showMessage(GameData.getItemName(item) + "\n" + GameData.getItemDescription(item));
    }

    /** Gives the current screen's menu soft key (the left one) a new label. */
    public static void setMenu(String label) {
        if (currentScreen != null && currentScreen.firstItem != null) {
            currentScreen.firstItem.text = label;
        }
    }

    // ---- farm screen needs (LandScreen, ServerMessageHandler) ----

    /** A list entry that only closes its list. */
    public static final MenuItem cancelCommand = new MenuItem(GameTexts.cancelLabel, new NoAction());
    /** Icon popups: cells a third larger, and their place (0 left, 1 centre, 2 right). */
    public static boolean largeMenus;
    public static int menuAnchor = 1;
    /** The current map's screen-wide effects. */
    public static final Ambience ambient = new Ambience();

    public static void repaintAll() {
        canvas.repaint();
    }

    /**
     * A yes/no list whose yes sends code like a MenuItem would: to handler.onKeyReleased, or, with
     * no handler, to the current screen's command handler.
     */
    public static void showConfirm(String text, int code, FrameScreen handler) {
        Vector items = new Vector();
        items.addElement(new MenuItem(GameTexts.yesLabel, code, handler));
        items.addElement(cancelCommand);
        showMenu(text, items);
    }

    /** A text prompt; OK runs action, which reads inputDialog.textField. */
    public static void showPrompt(String text, Action action) {
        inputDialog.show(text, action, 0);
    }

    /** Asks how to pay: one entry per price above 0, each running its action. */
    public static void showBuyDialog(int coins, int gems, Action coinAction, Action gemAction, Action cancelAction) {
        Vector items = new Vector();
        if (coins > 0) {
            items.addElement(new MenuItem(GameTexts.payWithXu + ": " + formatNumber(coins), coinAction));
        }
        if (gems > 0) {
            items.addElement(new MenuItem(GameTexts.payWithLuong + ": " + formatNumber(gems), gemAction));
        }
        items.addElement(cancelAction != null ? new MenuItem(GameTexts.cancelLabel, cancelAction) : cancelCommand);
        showMenu(GameTexts.priceLabel, items);
    }

    /** Opens panel as a text page showing text. */
    public static void showInfo(String text, InfoPanel panel) {
        panel.showText(text);
    }

    /** Draws the tutorial box over the screen while one is shown. */
    public static void paintOverlays(Graphics g) {
        if (tutorial != null) {
            tutorial.paint(g);
        }
    }

    /** The character-look picker of ItemSelectScreen. */
    public static final SlotView slotView = new SlotView();
    /** Set while the chosen look is on its way to the server; the login answer clears it. */
    public static boolean waiting;


    /** Frames left of the arrival on a new map (World.loadMap); effects and the icon grid wait. */
    public static int transitionTimer;


    /** A bar laid over the bottom of the world screen: 0 none, else shown, and its height. */
    public static int overlayState;
    public static int overlayHeight;


    /** The animated background of the menu screens. */
    public static final Backdrop backdrop = new Backdrop();

    /** The first-area guide (HandlerSwitcher, map 57). */
    public static IntroGuide intro;


    /** A message whose OK passes code to handler.onKeyReleased, as a MenuItem with that handler does. */
    public static void showMessage(String text, int code, FrameScreen handler) {
        final MenuItem ok = new MenuItem(GameTexts.okLabel, code, handler);
        dialog = new MessageDialog(text, new Action() {
            public void execute() {
                ok.fire();
            }
        }, false);
    }
}
