/*
 * Base for screens that run each frame: update reads pointer and key input, picks one of up to
 * three soft items and routes it through activate, and paint draws the background and those items
 * as buttons. The layout metrics are static and shared by every screen, and layout sets them from
 * uiScale and the text height. activate decides where an item goes: to its action, its handler,
 * the chat input screen while its selection panel is active, or the overridable onCommand.
 * Subclasses fill in the empty hooks.
 */
import javax.microedition.lcdui.Graphics;

public class BaseScreen {

	/**
	 * The three soft items, any of which may be null; selectItem and activate then do nothing for
	 * that slot.
	 */
	public MenuItem firstItem;
	public MenuItem secondItem;
	public MenuItem thirdItem;
	public boolean active;
	/**
	 * Records whether music was muted when the top-left toggle last switched on, so switching it
	 * off again can mute the music once more.
	 */
	public static boolean musicWasOn = false;
	
	public static int uiScale = 1;
	public static int lineGap;
	public static int textPadding;
	public static byte smallGap;
	public static byte largeGap;
	public static byte rowHeight;
	public static byte iconGap;
	public static int margin;
	public static int lineHeight;
	public static int fontHeight;
	public static int padding;

	/**
	 * Sets the layout metrics from uiScale and the height of a text line; the canvas calls it on
	 * every size change.
	 */
	public static void layout(int textHeight) {
		fontHeight = textHeight;
		lineHeight = textHeight;
		lineGap = 5 * uiScale;
		textPadding = 4 * uiScale;
		margin = 5 * uiScale;
		padding = 5 * uiScale;
		// the line step of small text (TextScreen pages, speech bubbles, text dialogs)
		smallGap = (byte) textHeight;
		// Example with uiScale 2 and textHeight 14: lineGap, margin and padding become 10,
		// textPadding 8, largeGap 24, iconGap 16, rowHeight 20 and listRowHeight 28.
		largeGap = (byte) (12 * uiScale);
		iconGap = (byte) (8 * uiScale);
		rowHeight = (byte) (textHeight + 6);
		FrameScreen.listRowHeight = rowHeight + 4 * uiScale;
	}

	public void update() {
		// Pointer handling runs only while the menu is open.
		if (MainCanvas.menuOpen) {
			// check status bar
			if (MainCanvas.isPointerInside(0,
					MainCanvas.softKeys[0].originY,
					MainCanvas.screenWidth - 1, MainCanvas.topBarHeight)) {
				// A pointer inside the status bar band picks the item at the painter's selected
				// index, and only at device level 0.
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

					// Switching on saves the mute flag and unmutes; switching off mutes again only
					// if music was muted when the toggle went on.
					if (!SettingsScreen.needsLoad) {
						musicWasOn = SoundManager.musicMuted;
						if (SoundManager.musicMuted) {
							SoundManager.musicMuted = false;
						}
					} else if (musicWasOn) {
						SoundManager.musicMuted = true;
					}
					SettingsScreen.needsLoad = !SettingsScreen.needsLoad;
					MainCanvas.canvas.sizeChanged(0, 0);
					MainCanvas.menuOpen = false;
				}
				// second button, only in mode 9
				if (GameMidlet.handlerId == 9 && MainCanvas.isPointerInside(
						50 * uiScale, 0, 50 * uiScale, 50 * uiScale)) {
					if (!SettingsScreen.needsLoad) {

						SettingsScreen.needsLoad = true;
						// values[4] follows the toggle, 1 when on and 0 when off.
						SettingsScreen.getInstance().values[4] = 1;
						MainCanvas.canvas.refresh();
						MainCanvas.painter.dirty = true;

						// While the popup menu is shown, its choices are redirected to the chat
						// input screen, because activate checks selectionActive.
						if (MainCanvas.menu == PopupMenu.getInstance()) {
							ChatInputScreen.getInstance().callback = PopupMenu
									.getInstance();
							ChatInputScreen.selectionActive = true;
						}

					} else {
						SettingsScreen.needsLoad = false;
						SettingsScreen.getInstance().values[4] = 0;
						MainCanvas.canvas.refresh();

						if (MainCanvas.menu == PopupMenu.getInstance()) {
							ChatInputScreen.selectionActive = false;
						}

					}
					MainCanvas.menuOpen = false;
				}
			}
		}

		// Key 5 closes the menu and fires the second item; when there is no second item, it fires
		// the first only if this screen is the shown menu. Key 12 fires the first item and key 13
		// the third.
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
			// In the alternate layout a held state of key 13 also counts, so it is cleared here to
			// make the item fire once.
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

	public void onCommand(int code, int param) {

	}

	/**
	 * Popup commands are handled like ordinary commands unless a subclass overrides this.
	 */
	public void onPopupCommand(int code, int param) {
		onCommand(code, param);
	}

	public void onEnter() {

	}

	public void tick() {

	}

	private void selectItem(MenuItem item) {
		if (item != null) {
			// The lock and the menu are cleared before activation, so the item runs with the menu
			// already closed.
			MainCanvas.selectLocked = false;
			MainCanvas.menuOpen = false;
			MainCanvas.closeMenu();
			activate(item);
		}
	}

	/**
	 * Order of precedence: action, then handler, then the selection panel, then onCommand
	 * with the item's code and param. Auto rotating and upgrading stop on any activation.
	 */
	public final void activate(MenuItem item) {
		if (item != null) {
			ItemAction.autoRotating = false;
			ItemAction.autoUpgrading = false;

			if (item.action != null) {
				item.action.execute();
			} else if (item.handler != null) {
				item.handler.onKeyReleased(item.code);
			} else {
				if (ChatInputScreen.selectionActive) {
					ChatInputScreen.getInstance()
							.onCommand(item.code, item.param);
					// The early return keeps the screen's own onCommand from also receiving the
					// item.
					return;
				}

				onCommand(item.code, item.param);
			}

		}
	}
}
