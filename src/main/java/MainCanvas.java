import java.util.Vector;

import javax.microedition.lcdui.Graphics;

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
    }

    public void run() {
        while (canvas == this) {
            long start = System.currentTimeMillis();
            FrameScreen top = dialog != null ? dialog : popup != null ? popup : menu != null ? menu : currentScreen;
            if (top != null) {
                top.update();
            }
            if (currentScreen != null) {
                currentScreen.onExit();
            }
            ++frameCount;
            repaint();
            serviceRepaints();
            clearInput();
            long wait = 1000 / FrameScreen.FRAME_RATE - (System.currentTimeMillis() - start);
            nameUtils.sleepMillis((int) Math.max(1, wait));
        }
    }

    protected void drawScreen(Graphics g) {
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (menu != null) {
            menu.paint(g);
        }
        if (popup != null) {
            popup.paint(g);
        }
        if (dialog != null) {
            dialog.paint(g);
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

    protected void onKeyDown(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            keyStates[index] = true;
        }
        if (currentScreen != null) {
            currentScreen.onKeyPressed(keyCode);
        }
    }

    protected void onPress(int x, int y) {
        pointerX = pressX = x;
        pointerY = pressY = y;
        pointerPressed = true;
    }

    protected void onDrag(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDragged = true;
    }

    protected void onRelease(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerReleased = true;
    }

    public static boolean isKeyPressed(int index) {
        return keyStates[index];
    }

    public static void clearInput() {
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;
        }
        pointerPressed = pointerDragged = pointerReleased = false;
    }
}
