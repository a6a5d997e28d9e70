import javax.microedition.lcdui.Graphics;

/**
 * Screen with up to three soft-key items; taps on the status bar and keys 5, 12 and 13 are routed
 * to them through activate.
 */
public class BaseScreen {

	public MenuItem firstItem;
	public MenuItem secondItem;
	public MenuItem thirdItem;
	public boolean active;
	public static boolean musicWasOn = false;
	
	public static int uiScale = 1;
	public static int lineGap;
	public static int textPadding;
	public static byte smallGap;
	public static byte largeGap;
	public static byte rowHeight;
	public static byte iconGap;

	public void update() {
		if (MainCanvas.menuOpen) {
			// check status bar
			if (MainCanvas.isPointerInside(0,
					MainCanvas.touchPoints[0].y,
					MainCanvas.screenWidth - 1, MainCanvas.topBarHeight)) {
				// Selected index 0, 1 and 2 map to the first, second and third item, and only when
				// deviceLevel is 0.
				switch (MainCanvas.painter.getSelectedIndex()) {

				case 0:

					if (MainCanvas.deviceLevel == 0)
						selectItem(this.firstItem);
					break;

				case 1:

					if (MainCanvas.deviceLevel == 0)
						selectItem(this.secondItem);
					break;

				case 2:

					if (MainCanvas.deviceLevel == 0)
						selectItem(this.thirdItem);
					break;
				}
			}
			if (MainCanvas.isPointerTapped()) {
				// button in the top-left corner
				if (MainCanvas.isPointerInside(0, 0, 50 * uiScale, 50 * uiScale)) {

					// Turning needsLoad on unmutes music and remembers that it was muted; turning
					// it off mutes again only if that was remembered.
					if (!Settings.needsLoad) {
						if (OptionItem.musicMuted) {
							musicWasOn = true;
							OptionItem.musicMuted = false;
						}
					} else if (musicWasOn) {
						OptionItem.musicMuted = true;
					}
					Settings.needsLoad = !Settings.needsLoad;
					MainCanvas.canvas.sizeChanged(0, 0);
					MainCanvas.menuOpen = false;
				}
				// second button, only in mode 9
				if (GameMidlet.handlerId == 9 && MainCanvas.isPointerInside(
						50, 0, 50 * uiScale, 50 * uiScale)) {
					if (!Settings.needsLoad) {

						Settings.needsLoad = true;
						// Slot 4 mirrors needsLoad as 1 or 0.
						Settings.getInstance().values[4] = 1;
						MainCanvas.canvas.refresh();
						MainCanvas.redraw.dirty = true;

						if (MainCanvas.menu == Menus.mainMenu()) {
							SelectionPanel.getInstance().callback = Menus
									.mainMenu();
							SelectionPanel.selectionActive = true;
						}

					} else {
						Settings.needsLoad = false;
						Settings.getInstance().values[4] = 0;
						MainCanvas.canvas.refresh();

						if (MainCanvas.menu == Menus.mainMenu()) {
							SelectionPanel.selectionActive = false;
						}

					}
					MainCanvas.menuOpen = false;
				}
			}
		}

		// Key 5 prefers the second item and closes the menu first; without one, the first item
		// fires only if this is the active menu.
		if (MainCanvas.isKeyPressed(5)) {
			if (this.secondItem != null) {
				MainCanvas.closeMenu();
				activate(this.secondItem);
			} else if (MainCanvas.menu == this) {
				activate(this.firstItem);
			}
		} else if (MainCanvas.isKeyPressed(12)){
			activate(this.firstItem);
		} else if (MainCanvas.altLayout
				&& (MainCanvas.isKeyPressed(13) || MainCanvas.keyStates[13])) {
			MainCanvas.keyStates[13] = false;
			activate(this.thirdItem);
		} else if (!MainCanvas.altLayout && (MainCanvas.isKeyPressed(13))) {
			activate(this.thirdItem);
		}
	}

	public void paint(Graphics g) {		
		// draw background
		MainCanvas.drawBackground(g);
		
		// draw buttons
		MainCanvas.painter.drawButtons(g, this.firstItem, this.secondItem,
				this.thirdItem);
	}

	public void onKeyPressed(int keyCode) {

	}

	public void onKeyReleased(int keyCode) {

	}

	public void onPointerPressed(int x, int y) {

	}

	public void onPointerDragged(int x, int y) {

	}

	public void onEnter() {

	}

	public void onExit() {

	}

	/**
	 * Null items are ignored; selection is unlocked and the menu closed before the item runs.
	 */
	private void selectItem(MenuItem item) {
		if (item != null) {
			MainCanvas.selectLocked = false;
			MainCanvas.menuOpen = false;
			MainCanvas.closeMenu();
			activate(item);
		}
	}

	/**
	 * Order of precedence: action, then handler, then the selection panel, then onPointerPressed
	 * with the item's code and param. Auto rotating and upgrading stop on any activation.
	 */
	public final void activate(MenuItem item) {
		if (item != null) {
			AutoSettings.autoRotating = false;
			AutoSettings.autoUpgrading = false;

			if (item.action != null) {
				item.action.execute();
			} else if (item.handler != null) {
				item.handler.handle(item.code);
			} else {
				if (SelectionPanel.selectionActive) {
					SelectionPanel.getInstance()
							.showSelection(item.code, item.param);
					return;
				}

				onPointerPressed(item.code, item.param);
			}

		}
	}
}
