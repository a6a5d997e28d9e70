import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Settings overlay drawn above the previous screen. It is saved in record "avatarShowName" as the
 * volume byte followed by one byte per row.
 */
public final class SettingsScreen extends FrameScreen {
	public static SettingsScreen avatarMenu;

	public static SettingsScreen getInstance() {
		return avatarMenu == null ? (avatarMenu = new SettingsScreen()) : avatarMenu;
	}

	public static boolean needsLoad = false;
	public static boolean showName = false;
	/** Row 0: sounds play at once instead of asking for a volume first. */
	public static boolean instantSound = false;
	private int frameCounter2 = 0;
	private int selectedIndex = 0;
	private int rowCount = 5;
	private boolean[] rowEnabled = new boolean[this.rowCount];
	public int[] values;
	public int currentValue = 0;
	private int scrollOffset;
	private int rowHeight2;
	private FrameScreen activeScreen;

	@Override
	public final void activate() {
		this.initLayout();
		// This is captured before super.activate, while currentScreen is still the screen to
		// return to and paint underneath.
		this.activeScreen = MainCanvas.currentScreen;
		super.activate();
		this.loadSettings();
	}

	@Override
	public final void onPointerPressed(int var1, int var2) {
		switch (var1) {
		case 0:
			// Only command 0 is handled: save, then go back to the previous screen.
			this.saveSettings(this.currentValue);
			this.activeScreen.activate();
		default:
		}
	}

	public final void initLayout() {
		this.firstItem = new MenuItem(GameTexts.backLabel, 0);
		this.rowHeight2 = FrameScreen.listRowHeight;
		this.scrollOffset = MainCanvas.topBarHeight;
		// Height is the header, two line gaps, and one rowHeight2 for each enabled row.
		int var3 = TitlePanel.headerHeight + (BaseScreen.lineGap << 1);
		if (this.rowEnabled != null) {
			int var1;
			for (var1 = 0; var1 < this.rowEnabled.length; ++var1) {
				if (this.rowEnabled[var1]) {
					var3 += this.rowHeight2;
				}
			}

			// Width is capped at 176 units before scaling by uiScale.
			var1 = 176;
			if (MainCanvas.listLength < 176) {
				var1 = MainCanvas.listLength;
			}

			TitlePanel.getInstance().setup(GameTexts.settingsTitle, var1 * BaseScreen.uiScale, var3, 1);
			// Rows are reset only on first entry. Rows 0-2 are always enabled, row 3 only with
			// showExtra, and row 4 is never enabled here. values is reset to zeros.
			if (MainCanvas.currentScreen != this) {
				for (var1 = 0; var1 < 3; ++var1) {
					this.rowEnabled[var1] = true;
				}

				if (MainCanvas.showExtra) {
					this.rowEnabled[3] = true;
				}

				this.values = new int[this.rowCount];
			}
		}
	}

	public final void saveSettings(int var1) {
		this.currentValue = var1;
		ByteArrayOutputStream var2 = new ByteArrayOutputStream();
		DataOutputStream var3 = new DataOutputStream(var2);

		try {
			// Byte layout: currentValue (0..100), then rowCount value bytes.
			var3.writeByte(var1);

			for (var1 = 0; var1 < this.rowCount; ++var1) {
				var3.writeByte(this.values[var1]);
			}
		} catch (IOException var5) {
			var5.printStackTrace();
		}

		try {
			Storage.save("avatarShowName", var2.toByteArray());
			var3.close();
		} catch (Exception var4) {
			var4.printStackTrace();
		}

		this.applyFlags();
		// Volume 0..100 maps to 0..10, for example 70 gives 7.
		SoundManager.instance.setVolume(this.currentValue / 10);
	}

	public final void loadSettings() {
		this.initLayout();
		DataInputStream var1 = Storage.loadRecord("avatarShowName");
		// This is cleared whether or not a record exists.
		needsLoad = false;
		if (var1 != null) {
			try {
				this.currentValue = var1.readByte();
				this.values = new int[this.rowCount];

				for (int var2 = 0; var2 < this.rowCount; ++var2) {
					this.values[var2] = var1.readByte();
					// Values above 1 are reset to 0. Negative bytes are kept.
					if (this.values[var2] > 1) {
						this.values[var2] = 0;
					}
				}

				var1.close();
			} catch (Exception var3) {
				// An unreadable record is deleted, and whatever was read so far is still applied.
				Storage.remove("avatarShowName");
			}

			this.applyFlags();
			SoundManager.instance.setVolume(this.currentValue / 10);
		}

	}

	private void applyFlags() {
		instantSound = this.values[0] == 1;
		if (MainCanvas.showExtra) {
			// Row 3 drives showName only when showExtra is set. Otherwise showName keeps its
			// value.
			showName = this.values[3] == 1;
		}

		MainCanvas.refreshView();
	}

	@Override
	public final void update() {
		super.update();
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
				MainCanvas.pointerPressed= false;
				if (MainCanvas.isPointerInside(TitlePanel.getInstance().left, TitlePanel.getInstance().top, TitlePanel.getInstance().width, TitlePanel.getInstance().height)) {
					int var1;
					// Example: a tap 40 pixels below the first row with rowHeight2 of 20 gives
					// visible row 2.
					int var2 = var1 = (MainCanvas.pointerY - (TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap)) / this.rowHeight2;

					// Skip hidden rows to map the tapped row to its index
					for (var1 = var2; var1 >= 0; --var1) {
						if (!this.rowEnabled[var1]) {
							++var2;
						}
					}

					// The first tap on a row only selects it. A second tap on the same row toggles
					// it.
					if (var2 == this.selectedIndex) {
						if (this.values[this.selectedIndex] == 1) {
							this.changeValue(-1);
						} else {
							this.changeValue(1);
						}
					}

					// Clamped so that a tap below the last row selects row rowCount - 1, and one
					// on the header, above the first row, selects row 0.
					var2 = var2 >= this.rowCount ? this.rowCount - 1 : var2 < 0 ? 0 : var2;
					this.selectedIndex = var2;
				}
			}
		}

	}

	/**
	 * Moves with wraparound in both directions and skips disabled rows. It needs at least one
	 * enabled row to return.
	 */
	private void moveSelection(int var1) {
		while (true) {
			this.selectedIndex += var1;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.rowCount - 1;
			}

			if (this.selectedIndex >= this.rowCount) {
				this.selectedIndex = 0;
			}

			if (this.rowEnabled[this.selectedIndex]) {
				return;
			}

			var1 /= MathUtil.abs(var1);
		}
	}

	private void changeValue(int var1) {
		// Row 2 holds the volume in steps of 10, the other rows are on/off toggles
		if (this.selectedIndex == 2) {
			this.currentValue += var1 * 10;
			// Wraps at both ends: stepping down from 0 gives 100, and stepping up from 100 gives
			// 0.
			if (this.currentValue < 0) {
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
		this.activeScreen.tick();
		if (this.scrollOffset != 0) {
			// Halves toward zero on each call, for example 40, 20, 10, 5, 2, 1, 0.
			this.scrollOffset += -this.scrollOffset >> 1;
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
		}

	}

	@Override
	public final void paint(Graphics g) {
		this.activeScreen.paintOverlay(g);
		this.paintOverlay(g);
		super.paint(g);
	}

	@Override
	public final void paintOverlay(Graphics var1) {
		// Resets any translation left by the underlying screen before applying the scroll offset.
		var1.translate(-var1.getTranslateX(), -var1.getTranslateY());
		var1.translate(0, this.scrollOffset);
		int var2;
		TitlePanel.getInstance().paint(var1);
		var1.translate(MainCanvas.sceneX - 65, TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap);

		if (this.frameCounter2 >= 4) {
			this.frameCounter2 = 0;
		}

		var2 = -BaseScreen.rowHeight / 2 + this.rowHeight2 / 2;
		int var3 = 0;

		for (int var4 = 0; var4 < this.rowCount; ++var4) {
			if (this.rowEnabled[var4]) {
				MainCanvas.painter.draw(var1, GameTexts.settingLabels[var4][2], -50 * (BaseScreen.uiScale - 1), var3 + var2, 0);
				// Column values[row] (0 or 1) holds the state label. Column 2 holds the row name.
				MainCanvas.painter.draw(var1, GameTexts.settingLabels[var4][this.values[var4]], 52 + 50 * BaseScreen.uiScale, var3 + var2 - 1, 2);
				byte var5 = 0;
				int var6;
				// The highlight width is the label width plus padding, but at least 25 * uiScale.
				if ((var6 = MainCanvas.painter.measure(GameTexts.settingLabels[var4][this.values[var4]]) + 10 + 15 * (MainCanvas.rowSpacing + 1) + TitlePanel.fontB.tileWidth) < 25 * BaseScreen.uiScale) {
					var6 = 25 * BaseScreen.uiScale;
				}

				if (var4 == this.selectedIndex) {
					var5 = 1;
				}

				int var7 = var3 + var2 + BaseScreen.rowHeight / 2 - TitlePanel.fontB.tileHeight / 2;
				TitlePanel.fontB.drawFrameUnchecked(var5, 52 + 50 * BaseScreen.uiScale - var6 / 2, var7, 0, var1);
				TitlePanel.fontB.drawFrameUnchecked(var5, 52 + 50 * BaseScreen.uiScale + var6 / 2 - TitlePanel.fontB.tileWidth, var7, 2, var1);
				var3 += this.rowHeight2;
			}
		}

		String var8 = String.valueOf(this.currentValue);
		// The volume number is drawn at the fixed y of the third row, regardless of which rows are
		// enabled.
		MainCanvas.painter.draw(var1, var8, 52 + 50 * BaseScreen.uiScale, 2 * this.rowHeight2 + var2, 2);
		++this.frameCounter2;
	}


	/** Colour set of the fishing-float rings (Worm.palette index). */
	public static int colorScheme = 0;
}
