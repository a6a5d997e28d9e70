/*
 * Base for full-screen game screens. It keeps shared images and frame counters, makes a screen
 * current on activation, and paints the shared header text, the painter layer and the auto-mode
 * hint. Subclasses override the empty tick, key and show hooks. buildOverlay fills a shared
 * off-screen image with a backdrop chosen by the current screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class FrameScreen extends BaseScreen {
	public static int   FRAME_RATE        = 20;
	public static Image backBuffer;
	public static Image overlayImage;
	public static Image titleImage;
	public static Image loadingImage;
	public static Image cursorImage;

	public int       pendingIndex   = 0;
	public static int frameCounter  = 0;
	public static int frameDelay    = 20;
	public static int scrollX;
	public static int listRowHeight;

	static {
		// unused palettes, built and discarded
		int[] palette = { 4802889, 3092271 };
		palette = new int[]{ 14400144, 12689526 };
	}

	/**
	 * Only the index is stored; the confirm argument is ignored here.
	 */
	public void setPendingIndex(int index, boolean confirm) {
		this.pendingIndex = index;
	}

	public void setVisible(boolean visible) {
		this.active = visible;
	}

	/**
	 * Clears the screen before switching, then forces full-screen mode on the canvas.
	 */
	public void activate() {
		MainCanvas.clearScreen();
		MainCanvas.currentScreen = this;
		MainCanvas.canvas.setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		// While any menu, dialog, popup or chat selection is open, only the chrome is drawn
		// instead of the base screen.
		if (MainCanvas.menu != null || MainCanvas.dialog != null || MainCanvas.popup != null || ChatInputScreen.selectionActive) {
			MainCanvas.paintChrome(g);
		} else {
			super.paint(g);
		}

		// A fixed header string appears while disconnected; once connected, the status text shows
		// only on the player list and grid menu screens.
		if (!NetClient.getInstance().isConnected()) {
			MainCanvas.versionText.drawText(g, "2.5.0", MainCanvas.headerBox.originX, MainCanvas.headerBox.originY, MainCanvas.headerBox.width);
		} else if (MainCanvas.currentScreen == PlayerListScreen.instance || MainCanvas.currentScreen == GridMenu.instance) {
			MainCanvas.versionText.drawText(g, NetClient.getInstance().statusText, MainCanvas.headerBox.originX, MainCanvas.headerBox.originY, MainCanvas.headerBox.width);
		}

		MainCanvas.painter.paint(g);
		// The two hint lines are drawn centred at y 12 and 24 while either auto mode runs.
		if (ItemAction.autoUpgrading || ItemAction.autoRotating) {
			MainCanvas.hintText.drawText(g, "\u1ea5n ph\u00edm b\u1ea5t k\u1ef3", MainCanvas.centerX, 12, 2);
			MainCanvas.hintText.drawText(g, "\u0111\u1ec3 d\u1eebng auto", MainCanvas.centerX, 24, 2);
		}
	}

	public void paintOverlay(Graphics g) {
	}

	public void tick() {
	}

	public void onKeyPressed(int key) {
	}

	public void onShow() {
	}

	/**
	 * The image is created once at screen height plus soft-key height. It keeps that size, and
	 * screens other than the three checked leave its old contents in place.
	 */
	public static void buildOverlay() {
		int height = MainCanvas.screenHeight + MainCanvas.softKeyHeight;
		if (overlayImage == null) {
			overlayImage = Image.createImage(MainCanvas.screenWidth, height);
		}

		Graphics g = overlayImage.getGraphics();
		if (MainCanvas.currentScreen == MatchBoardScreen.instance) {
			MatchBoardScreen.instance.paintBoard(g);
		} else if (MainCanvas.currentScreen == CardGameScreen.instance || MainCanvas.currentScreen == TileGameScreen.instance) {
			int step;
			// The step is a tenth of the larger dimension; with a 240x340 image it is 34, so i
			// runs 0..33 and i = 1 draws a 68-pixel square about the centre.
			if (MainCanvas.screenWidth < height) {
				step = height / 10;
			} else {
				step = MainCanvas.screenWidth / 10;
			}

			// concentric two-tone squares around the screen centre
			for (int i = 0; i < step; ++i) {
				g.setColor(6629892);
				g.drawRect(MainCanvas.centerX - i * step - 1, height / 2 - i * step, i * step << 1, i * step << 1);
				// The second colour is shifted one pixel right and down, giving each ring a
				// two-tone edge.
				g.setColor(13399567);
				g.drawRect(MainCanvas.centerX - i * step, height / 2 - i * step + 1, i * step << 1, i * step << 1);
			}
		}

	}
}
