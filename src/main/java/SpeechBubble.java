/*
 * Draws a rounded speech bubble above a point, with wrapped text and a tail image, in two styles
 * (0 and 1). The static block loads the shared corner tiles and tails once from a resource pack.
 * show() measures the text and sets the lifetime, tick() counts the lifetime down and keeps the
 * bubble on screen at a table, and paint() draws the bubble through drawFrame(). Positions are in
 * unscaled units and are multiplied by BaseScreen.uiScale, except when the current screen is a
 * TableScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble {
	private int timeLeft;
	public int x;
	public int y;
	public int height;
	private int width;
	/**
	 * Indexed by style, so style must be 0 or 1.
	 */
	private static TileSheet[] corners = new TileSheet[2];
	private static Image[] tails = new Image[2];
	private byte style = 0;

	public String[] lines;
	private static short cornerSize;

	static {
		ResourcePack.load(GameTexts.bubblePack);
		cornerSize = 8;
		corners[0] = TileSheet.load("c", cornerSize, cornerSize);
		corners[1] = TileSheet.load("cB", cornerSize, cornerSize);

		tails[0] = ResourcePack.loadImage("ar");
		tails[1] = ResourcePack.loadImage("ara");

		ResourcePack.dispose();
	}

	public SpeechBubble() {
	}

	public SpeechBubble(int duration, String text, byte type) {
		this.style = type;
		show(duration, text);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns true once expired. A bubble never shown has timeLeft 0 and expires at once, and a
	 * negative time never reaches 0.
	 */
	public final boolean tick() {
		if (this.timeLeft > 0) {
			--this.timeLeft;
		}

		if (this.timeLeft == 0) {
			return true;
		}

		// Keep the bubble inside the screen
		if (MainCanvas.currentScreen instanceof TableScreen) {
			if (this.y - this.height < 0) {
				this.y = this.height + 10;
			}

			if (this.x - 30 < 0) {
				this.x = 32;
			}

			if (this.x + 30 > MainCanvas.screenWidth) {
				this.x = MainCanvas.screenWidth - 40;
			}
		}

		return false;
	}

	public final void show(int time, String text) {
		this.width = 80 * BaseScreen.uiScale;
		this.lines = MainCanvas.font.splitLines(text, this.width - 25);
		// Example: 3 lines with smallGap 12 gives 12 * 3 + 8 = 44 px. The minimum is two corners,
		// which is 16 px.
		this.height = BaseScreen.smallGap * this.lines.length + 4 + 4;

		if (this.height < cornerSize << 1) {
			this.height = cornerSize << 1;
		}

		if (this.lines.length == 1) {
			// A single line shrinks the width to fit the text plus 20 px of padding, but never
			// below 30 * uiScale.
			this.width = MainCanvas.font.getWidth(this.lines[0]) + 20;
		}

		if (this.width < 30 * BaseScreen.uiScale) {
			this.width = 30 * BaseScreen.uiScale;
		}

		this.timeLeft = time;
	}

	public final void paint(Graphics g) {
		int scale = BaseScreen.uiScale;

		// At a table (the game state), coordinates are used unscaled.
		if (MainCanvas.currentScreen instanceof TableScreen) {
			scale = 1;
		}

		// Style 1 uses a tinted fill with a darker border, and style 0 uses a white fill with a
		// near-black border.
		drawFrame(g,
				this.x * scale - this.width / 2,
				this.y * scale - this.height,
				this.width,
				this.height,
				this.style == 1 ? 16773580 : 16777215,
				this.style == 1 ? 14957056 : 1,
				this.style);

		g.drawImage(tails[this.style], this.x * scale, this.y * scale - 1, Graphics.HCENTER | Graphics.TOP);

		byte gap = BaseScreen.smallGap;

		for (int i = 0; i < this.lines.length; ++i) {
			// The x expression reduces to x * scale, the bubble's centre. The text block is
			// centred vertically around the middle of the bubble.
			MainCanvas.bubbleFont.drawText(g,
					this.lines[i],
					this.x * scale - this.width / 2 + this.width / 2,
					this.y * scale - this.height / 2 + i * gap - this.lines.length * gap / 2,
					2);
		}
	}

	public static void drawFrame(Graphics g,
			int x,
			int y,
			int width,
			int height,
			int fillColor,
			int borderColor,
			byte style) {
		// Corner frames 0, 1, 3 and 2 go top-left, top-right, bottom-left and bottom-right. The
		// rectangles then fill the gaps between the corners and draw one-pixel borders along the
		// straight edges.
		corners[style].drawFrameUnchecked(0, x, y, 0, g);
		corners[style].drawFrameUnchecked(1, x + width - cornerSize, y, 0, g);
		corners[style].drawFrameUnchecked(3, x, y + height - cornerSize, 0, g);
		corners[style].drawFrameUnchecked(2, x + width - cornerSize, y + height - cornerSize, 0, g);

		g.setColor(fillColor);
		g.fillRect(x + cornerSize, y, width - (cornerSize << 1), cornerSize);
		g.fillRect(x + cornerSize, y + height - cornerSize, width - (cornerSize << 1), cornerSize - 1);
		g.fillRect(x, y + cornerSize, width, height - (cornerSize << 1));

		g.setColor(borderColor);
		g.fillRect(x + cornerSize, y, width - (cornerSize << 1), 1);
		g.fillRect(x + cornerSize, y + height - 1, width - (cornerSize << 1), 1);
		g.fillRect(x, y + cornerSize, 1, height - (cornerSize << 1));
		g.fillRect(x + width - 1, y + cornerSize, 1, height - (cornerSize << 1));
	}
}
