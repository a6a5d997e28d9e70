/*
 * Shows a centred 3x3 grid of fixed amounts as a modal dialog and lets the user highlight one with
 * the direction keys or a tap. activate builds the layout once and registers the picker as
 * MainCanvas.dialog, update moves selectedIndex, and paint draws the grid on top of the current
 * screen. onKeyReleased handles the two soft-key commands: OK opens a confirmation carrying a
 * MenuSelectAction for this picker, and Cancel clears the dialog. The static accessors expose the
 * amounts and the selected index to code that holds a picker reference.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AmountPicker extends FrameScreen {
	private TileSheet button;

	public static AmountPicker instance;
	private        int         panelX;
	private        int         panelY;
	private        int         panelWidth;
	private        int         panelHeight;
	private        int         cellHeight;
	private        int         colWidth;
	private        int         selectedIndex;
	private        int[]       amounts;

	public static AmountPicker getInstance() {
		// Lazily creates the shared instance, so selectedIndex and the layout carry over between
		// openings.
		return instance == null ? (instance = new AmountPicker()) : instance;
	}

	public final void activate() {
		// The layout is computed only on the first activation; later calls just re-register the
		// dialog.
		if (this.button == null) {
			try {
				this.button = new TileSheet(Image.createImage(GameTexts.resourcePath() + "/button.png"), BaseScreen.uiScale == 2 ? 112 : 52, 16 * BaseScreen.uiScale);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 3x3 grid of amount buttons
			this.panelWidth = this.button.tileWidth * 3 + 30 * BaseScreen.uiScale;
			// Example at uiScale 1: tiles are 52x16, so the panel is 3*52+30 = 186 wide and
			// 3*16+60 = 108 high, giving cells 62 wide and 36 high; on a 240x320 screen the panel
			// sits at (27, 106).
			this.panelHeight = this.button.tileHeight * 3 + 60 * BaseScreen.uiScale;
			this.panelX = (MainCanvas.screenWidth - this.panelWidth) / 2;
			this.panelY = (MainCanvas.screenHeight - this.panelHeight) / 2;
			this.cellHeight = this.panelHeight / 3;
			this.colWidth = this.panelWidth / 3;
			this.amounts = new int[]{100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000};
			// Menu ids 0 and 1 are the commands that onKeyReleased receives.
			this.firstItem = new MenuItem(GameTexts.okLabel, 0, this);
			this.thirdItem = new MenuItem(GameTexts.cancelLabel, 1, this);
		}

		// Unlike FrameScreen.activate, this leaves MainCanvas.currentScreen as it is, so the
		// screen underneath keeps being painted by paint below.
		MainCanvas.dialog = this;
	}

	public final void onKeyReleased(int command) {
		switch (command) {
			case 0:
				MainCanvas.showConfirm("B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n chuy\u1ec3n ti\u1ec1n kh\u00f4ng ?", new MenuSelectAction(this));
				return;
			case 1:
				MainCanvas.dialog = null;
				return;
			default:
		}
	}

	public final void tick() {
	}

	public final void update() {
		super.update();
		// Keys 2, 4, 6 and 8 move up, left, right and down; row is index/3 and column is index%3,
		// and each move is skipped at the grid edge, so from index 4 (centre) "up" gives 1 and
		// "up" again stays at 1. Only one key is handled per update.
		if (MainCanvas.isKeyPressed(2)) {
			if (this.selectedIndex / 3 > 0) {
				this.selectedIndex -= 3;
			}
		} else if (MainCanvas.isKeyPressed(4)) {
			if (this.selectedIndex % 3 > 0) {
				--this.selectedIndex;
			}
		} else if (MainCanvas.isKeyPressed(6)) {
			if (this.selectedIndex % 3 < 2) {
				++this.selectedIndex;
			}
		} else if (MainCanvas.isKeyPressed(8) && this.selectedIndex / 3 < 2) {
			this.selectedIndex += 3;
		}

		if (MainCanvas.pointerPressed) {
			for (int i = 0; i < this.amounts.length; ++i) {
				// Hit-testing uses screen coordinates (panelX/panelY added) because paint's
				// translate does not apply here; for i = 5 the cell is column 2, row 1.
				if (MainCanvas.isPointerInside(this.panelX + i % 3 * this.colWidth, this.panelY + i / 3 * this.cellHeight, this.colWidth, this.cellHeight)) {
					// Clearing the flag consumes the tap so no other handler reacts to it in the
					// same frame.
					MainCanvas.pointerPressed = false;
					this.selectedIndex = i;
					return;
				}
			}
		}

	}

	public final void paint(Graphics g) {
		MainCanvas.currentScreen.paintOverlay(g);
		MainCanvas.paintChrome(g);
		MainCanvas.painter.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
		// From here on, cell positions are relative to the panel's top-left corner.
		g.translate(this.panelX, this.panelY);

		for (int i = 0; i < this.amounts.length; ++i) {
			// Button frame 1 marks the selected cell and frame 0 the others; both are drawn at the
			// cell centre.
			this.button.drawFrame(this.selectedIndex == i ? 1 : 0, this.colWidth / 2 + i % 3 * this.colWidth,
					this.cellHeight / 2 + i / 3 * this.cellHeight, 0, 3, g);
			// The amount text is raised by half of iconGap above the cell centre.
			MainCanvas.numberFont.drawText(g, String.valueOf(this.amounts[i]), this.colWidth / 2 + i % 3 * this.colWidth,
					this.cellHeight / 2 + i / 3 * this.cellHeight - BaseScreen.iconGap / 2, 2);
		}

		// The clip is reset before the chrome and the soft-key items are drawn over the grid.
		MainCanvas.resetClip(g);
		MainCanvas.paintChrome(g);
		MainCanvas.painter.drawButtons(g, firstItem, secondItem, thirdItem);
	}

	static int[] getAmounts(AmountPicker picker) {
		return picker.amounts;
	}

	static int getSelectedIndex(AmountPicker picker) {
		return picker.selectedIndex;
	}
}
