/*
 * Shows a settings panel over the screen that was current when it opened, with up to five rows:
 * on/off toggles, plus a volume row in steps of 10. Keys or taps move the selection and change
 * values. Command 0 saves the volume byte and the five row values to the "avatarShowName" record,
 * applies the flags and volume, and reactivates the earlier screen. On activation the record is
 * read back. The covered screen keeps ticking and painting underneath while the panel slides in.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends FrameScreen {
	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	public static SettingsScreen avatarMenu;

	public static SettingsScreen getInstance() {
		return avatarMenu == null ? (avatarMenu = new SettingsScreen()) : avatarMenu;
	}

	public static boolean needsLoad = false;
	public static boolean showName = false;
	/** Row 0: sounds play at once instead of asking for a volume first. */
	public static boolean instantSound = false;
	private int paintCounter = 0;
	private int selectedIndex = 0;
	private int rowCount = 5;
	/**
	 * Hidden rows take no height, are not drawn and are skipped by selection. Rows 0 to 2 are
	 * always enabled by initLayout, and row 3 only with MainCanvas.showExtra.
	 */
	private boolean[] rowEnabled = new boolean[this.rowCount];
	/**
	 * One 0 or 1 per row, used as the index of the row's value label. Row 2's slot is stored, but
	 * the volume lives in currentValue.
	 */
	public int[] values;
	/**
	 * Volume from 0 to 100 in steps of 10; SoundManager receives it divided by 10.
	 */
	public int currentValue = 0;
	/**
	 * Vertical slide-in offset in pixels. It starts at the top bar height, and tick halves it
	 * toward 0.
	 */
	private int scrollOffset;
	private int rowStride;
	private FrameScreen activeScreen;

	@Override
	public final void activate() {
		this.initLayout();
		// Captured before super.activate runs; tick, paint and command 0 use it.
		this.activeScreen = MainCanvas.currentScreen;
		super.activate();
		this.loadSettings();
	}

	@Override
	public final void onCommand(int command, int param) {
		switch (command) {
		case 0:
			this.saveSettings(this.currentValue);
			// Case 0 falls through into an empty default, so every other command is ignored.
			this.activeScreen.activate();
		default:
		}
	}

	public final void initLayout() {
		this.firstItem = new MenuItem(GameTexts.backLabel, 0);
		this.rowStride = FrameScreen.listRowHeight;
		this.scrollOffset = MainCanvas.topBarHeight;
		// Height is the header, two line gaps, and one rowStride for each enabled row.
		int height = TitlePanel.headerHeight + (BaseScreen.lineGap << 1);
		if (this.rowEnabled != null) {
			int i;
			for (i = 0; i < this.rowEnabled.length; ++i) {
				if (this.rowEnabled[i]) {
					height += this.rowStride;
				}
			}

			// Width is capped at 176 before scaling by uiScale; listLength 150 gives 150 *
			// uiScale.
			int width = 176;
			if (MainCanvas.listLength < 176) {
				width = MainCanvas.listLength;
			}

			TitlePanel.getInstance().setup(GameTexts.settingsTitle, width * BaseScreen.uiScale, height, 1);
			// Flags and values are reset only when this screen is not already current, so a
			// re-layout while it is open keeps the user's choices.
			if (MainCanvas.currentScreen != this) {
				for (i = 0; i < 3; ++i) {
					this.rowEnabled[i] = true;
				}

				if (MainCanvas.showExtra) {
					this.rowEnabled[3] = true;
				}

				this.values = new int[this.rowCount];
			}
		}
	}

	public final void saveSettings(int volume) {
		this.currentValue = volume;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		try {
			// Record layout: one volume byte, then rowCount value bytes (6 bytes for five rows).
			// loadSettings reads them back in the same order.
			out.writeByte(volume);

			for (int i = 0; i < this.rowCount; ++i) {
				out.writeByte(this.values[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// A storage failure is only printed; flags and volume are still applied below.
			Storage.save("avatarShowName", bytes.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.applyFlags();
		// Example: volume 70 sets sound level 7.
		SoundManager.instance.setVolume(this.currentValue / 10);
	}

	public final void loadSettings() {
		this.initLayout();
		DataInputStream in = Storage.loadRecord("avatarShowName");
		// Cleared even when no record exists. In that case values stay as initLayout left them and
		// nothing is applied.
		needsLoad = false;
		if (in != null) {
			try {
				this.currentValue = in.readByte();
				this.values = new int[this.rowCount];

				for (int i = 0; i < this.rowCount; ++i) {
					this.values[i] = in.readByte();
					// Values above 1 fall back to 0, so they stay usable as label indexes 0 and 1.
					if (this.values[i] > 1) {
						this.values[i] = 0;
					}
				}

				in.close();
			} catch (Exception e) {
				// An unreadable or short record is deleted, and applyFlags still runs with
				// whatever values were read.
				Storage.remove("avatarShowName");
			}

			this.applyFlags();
			SoundManager.instance.setVolume(this.currentValue / 10);
		}

	}

	private void applyFlags() {
		instantSound = this.values[0] == 1;
		// Row 3 is applied only when the extra row exists; otherwise showName keeps its previous
		// value.
		if (MainCanvas.showExtra) {
			showName = this.values[3] == 1;
		}

		MainCanvas.refreshView();
	}

	@Override
	public final void update() {
		super.update();
		// Keys 2 and 8 move the selection by -1 and +1, and keys 4 and 6 change the value by -1
		// and +1. Only the first match in that order is handled per update.
		if (MainCanvas.isKeyPressed(2)) {
			this.moveSelection(-1);
		} else if (MainCanvas.isKeyPressed(8)) {
			this.moveSelection(1);
		} else if (MainCanvas.isKeyPressed(4)) {
			this.changeValue(-1);
		} else if (MainCanvas.isKeyPressed(6)) {
			this.changeValue(1);
		}

		if (MainCanvas.pointerPressed) {
			if (MainCanvas.isPointerInside(TitlePanel.getInstance().left, TitlePanel.getInstance().top, TitlePanel.getInstance().width, TitlePanel.getInstance().height)) {
				// Clearing pointerPressed consumes the tap.
				MainCanvas.pointerPressed= false;
				if (MainCanvas.isPointerInside(TitlePanel.getInstance().left, TitlePanel.getInstance().top, TitlePanel.getInstance().width, TitlePanel.getInstance().height)) {
					int i;
					// Example: a tap 40 pixels below the first row with rowStride of 20 gives
					// visible row 2.
					int row = (MainCanvas.pointerY - (TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap)) / this.rowStride;

					// Skip hidden rows to map the tapped row to its index
					for (i = row; i >= 0; --i) {
						// Example: rows 0 to 2 shown and row 3 hidden; a tap on visible row 3
						// becomes index 4.
						if (!this.rowEnabled[i]) {
							++row;
						}
					}

					// A tap on the row already selected changes its value, while a first tap on
					// another row only selects it. This check runs before the clamp below.
					if (row == this.selectedIndex) {
						if (this.values[this.selectedIndex] == 1) {
							this.changeValue(-1);
						} else {
							this.changeValue(1);
						}
					}

					// Clamped so that a tap below the last row selects row rowCount - 1, and one
					// on the header, above the first row, selects row 0.
					row = row >= this.rowCount ? this.rowCount - 1 : row < 0 ? 0 : row;
					this.selectedIndex = row;
				}
			}
		}

	}

	private void moveSelection(int step) {
		while (true) {
			// Wraps at both ends, so row 0 with step -1 goes to rowCount - 1. The loop runs until
			// it lands on an enabled row, so at least one row must be enabled.
			this.selectedIndex += step;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.rowCount - 1;
			}

			if (this.selectedIndex >= this.rowCount) {
				this.selectedIndex = 0;
			}

			if (this.rowEnabled[this.selectedIndex]) {
				return;
			}

			step /= MathUtil.abs(step);
		}
	}

	private void changeValue(int delta) {
		// Row 2 holds the volume in steps of 10, the other rows are on/off toggles
		if (this.selectedIndex == 2) {
			this.currentValue += delta * 10;
			if (this.currentValue < 0) {
				// Wraps rather than clamps: 0 minus 10 gives 100, and 100 plus 10 gives 0.
				this.currentValue = 100;
			}

			if (this.currentValue > 100) {
				this.currentValue = 0;
			}
		} else if (this.values[this.selectedIndex] == 0) {
			this.values[this.selectedIndex] = 1;
		} else {
			this.values[this.selectedIndex] = 0;
		}
	}

	@Override
	public final void tick() {
		// The covered screen keeps ticking while settings are open.
		this.activeScreen.tick();
		if (this.scrollOffset != 0) {
			// The arithmetic shift rounds toward minus infinity, so the offset reaches exactly 0:
			// 30, 15, 7, 3, 1, 0.
			this.scrollOffset += -this.scrollOffset >> 1;
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
		}

	}

	@Override
	public final void paint(Graphics g) {
		// The covered screen's overlay is drawn first, so the panel sits on top of it.
		this.activeScreen.paintOverlay(g);
		this.paintOverlay(g);
		super.paint(g);
	}

	@Override
	public final void paintOverlay(Graphics g) {
		// Translation is reset to the origin before the slide offset is applied, so translations
		// left by the screen below do not carry over.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(0, this.scrollOffset);
		int textOffsetY;
		TitlePanel.getInstance().paint(g);
		g.translate(MainCanvas.sceneX - 65, TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap);

		if (this.paintCounter >= 4) {
			this.paintCounter = 0;
		}

		// Centres a text line of rowHeight inside a row of rowStride: stride 20 and rowHeight 12
		// give offset 4.
		textOffsetY = -BaseScreen.rowHeight / 2 + this.rowStride / 2;
		int rowY = 0;

		for (int row = 0; row < this.rowCount; ++row) {
			if (this.rowEnabled[row]) {
				// Label column 2 holds the row's name, and columns 0 and 1 hold the texts for
				// values 0 and 1.
				MainCanvas.painter.draw(g, GameTexts.settingLabels[row][2], -50 * (BaseScreen.uiScale - 1), rowY + textOffsetY, 0);
				MainCanvas.painter.draw(g, GameTexts.settingLabels[row][this.values[row]], 52 + 50 * BaseScreen.uiScale, rowY + textOffsetY - 1, 2);
				byte highlightFrame = 0;
				int highlightWidth;
				// Width is the value text plus fixed padding, at least 25 * uiScale. The two frame
				// ends are drawn at its left and right edges around the value's centre, 52 + 50 *
				// uiScale.
				if ((highlightWidth = MainCanvas.painter.measure(GameTexts.settingLabels[row][this.values[row]]) + 10 + 15 * (MainCanvas.rowSpacing + 1) + TitlePanel.fontB.tileWidth) < 25 * BaseScreen.uiScale) {
					highlightWidth = 25 * BaseScreen.uiScale;
				}

				if (row == this.selectedIndex) {
					// Frame 1 marks the selected row and frame 0 marks the others.
					highlightFrame = 1;
				}

				int highlightY = rowY + textOffsetY + BaseScreen.rowHeight / 2 - TitlePanel.fontB.tileHeight / 2;
				TitlePanel.fontB.drawFrameUnchecked(highlightFrame, 52 + 50 * BaseScreen.uiScale - highlightWidth / 2, highlightY, 0, g);
				TitlePanel.fontB.drawFrameUnchecked(highlightFrame, 52 + 50 * BaseScreen.uiScale + highlightWidth / 2 - TitlePanel.fontB.tileWidth, highlightY, 2, g);
				rowY += this.rowStride;
			}
		}

		String volumeText = String.valueOf(this.currentValue);
		// Drawn at the third visible row, which lines up with row 2 because initLayout always
		// enables rows 0 and 1.
		MainCanvas.painter.draw(g, volumeText, 52 + 50 * BaseScreen.uiScale, 2 * this.rowStride + textOffsetY, 2);
		++this.paintCounter;
	}


	/** Colour set of the fishing-float rings (Worm.palette index). */
	public static int colorScheme = 0;
}
