import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text/help viewer screen.
 *
 * Displays scrolling text with optional inline images.
 * Supports content markers:
 * - \u0119 (ę): followed by a digit giving the line alignment
 * - \u0118 (Ę): heading text
 * - \u00B6 (¶): a hex color segment before it becomes a divider line
 * - \u00B5 (µ): inline image reference
 *
 * Touch: drag to scroll with momentum. Keyboard: UP/DOWN.
 */
public final class TextScreen extends FrameScreen {

	public static TextScreen instance = null;

	public static TextScreen getInstance() {
		if (instance == null)
			instance = new TextScreen();
		return instance;
	}

	/* ========== Fields ========== */

	/** Screen position and dimensions. */
	private int viewX, viewY, viewWidth, viewHeight;

	/** Text indentation from panel border */
	private int textIndent;

	/** Parsed line/image lists */
	private Vector lines = new Vector();
	private Vector imageLines = new Vector();

	/** Image lookup table */
	private Hashtable imageTable = new Hashtable();

	/** Content strings */
	private String title = "";
	private String text = "";

	/** Layout tracking */
	private int lineX = 5;
	private int lineY = 5;
	private int contentHeight = 30;
	private byte mode;

	/** Scroll state */
	private static int scrollOffset = 0; // current scroll position
	private static int scrollPos = 0; // animated scroll position
	private static int scrollVelocity = 0; // smooth scroll velocity
	private static int scrollAccel = 0; // smooth scroll acceleration
	private static int maxScroll = 0; // maximum scroll range
	private static int flingVelocity = 0; // fling momentum
	private static int lineHeight = 14;
	private long lastTime;

	private int maxLineWidth = 0;

	private int dragStartScroll = 0; // scroll position at drag start
	private boolean dragging = false; // whether user is dragging

	// Drag tracking for velocity
	private int momentum;
	private int frameCount;
	private int dragFrame;
	private int dragY;

	/* ========== Navigation ========== */

	public TextScreen() {
		calculateViewport();
		thirdItem = new MenuItem(GameTexts.backLabel, 0);
		lineHeight = BaseScreen.smallGap;
	}

	private void calculateViewport() {
		viewWidth = MainCanvas.screenWidth - 20;
		viewHeight = MainCanvas.screenHeight - MainCanvas.softKeyHeight - 20;
	}

	/**
	 * setContent only ever shrinks the viewport, so it is rebuilt from the screen size before
	 * parsing again.
	 */
	public final void refresh() {
		calculateViewport();
		setContent(imageTable, title, text, mode);
	}

	/* ========== Content Setting ========== */

	/**
	 * Split text at \u0118 heading markers; the line following each marker
	 * is kept with a \u0118 prefix.
	 */
	private void parseLines(String remaining) {
		int markerPos;
		String linePart;

		while ((markerPos = remaining.indexOf("\u0118")) != -1) { // \u0118
			linePart = remaining.substring(0, markerPos);
			addTextLines(linePart, "");

			remaining = remaining.substring(markerPos + 1);
			markerPos = remaining.indexOf("\n");

			if (markerPos == -1) {
				addTextLines(remaining, "\u0118");
				return;
			}

			linePart = remaining.substring(0, markerPos);
			addTextLines(linePart, "\u0118");

			remaining = remaining.substring(markerPos + 1);
		}

		addTextLines(remaining, "");
	}

	/** Parse lines with alignment markers (\u0119 = alignment control). */
	private void addTextLines(String remaining, String prefix) {
		int markerPos, alignment;
		String linePart;

		while (!remaining.equals("")) {
			if ((markerPos = remaining.indexOf("\u0119")) != -1) { // \u0119
				linePart = remaining.substring(0, markerPos);
				if (!linePart.equals(""))
					addLine(linePart, prefix, 0);

				alignment = Integer.parseInt(remaining.substring(markerPos + 1, markerPos + 2));

				remaining = remaining.substring(markerPos + 2, remaining.length());
				markerPos = remaining.indexOf("\n");

				if (markerPos != -1) {
					linePart = remaining.substring(0, markerPos);
					addLine(linePart, prefix, alignment);
					remaining = remaining.substring(markerPos + 1);
				} else {
					addLine(remaining, prefix, alignment);
					return;
				}
			} else {
				addLine(remaining, prefix, 0);
				return;
			}
		}
	}

	private void addLine(String text, String prefix, int alignment) {
		boolean isHeading = false;
		String[] wrapped;

		if (prefix.equals("\u0118")) {
			isHeading = true;
			wrapped = MainCanvas.headingFont.splitLines(text, viewWidth - 30 - 4 * 2 * BaseScreen.uiScale);
		} else {
			wrapped = MainCanvas.bodyFont.splitLines(text, viewWidth - 30 - 4 * 2 * BaseScreen.uiScale);
		}

		for (int i = 0; i < wrapped.length; i++) {
			int width;
			if (isHeading)
				width = MainCanvas.headingFont.getWidth(wrapped[i]);
			else
				width = MainCanvas.bodyFont.getWidth(wrapped[i]);

			if (width > maxLineWidth)
				maxLineWidth = width;

			lineY += lineHeight;
			TextLine line = new TextLine(lineX, lineY, prefix + wrapped[i]);
			line.alignment = alignment;
			lines.addElement(line);
		}
	}

	public final void setContent(Hashtable images, String title, String text, byte mode) {
		int startPos;
		frameCount = 0;
		secondItem = null;
		// A mode of -1 means no select command is offered.
		if (mode != -1)
			secondItem = new MenuItem(GameTexts.selectLabel, 1);

		this.mode = mode;

		maxLineWidth = 0;
		contentHeight = MainCanvas.bodyFont.getWidth(title) + 10 * 2 * BaseScreen.uiScale;
		if (contentHeight < (50 + 10 * 2 * BaseScreen.uiScale))
			contentHeight = 50 + 10 * 2 * BaseScreen.uiScale;

		this.imageTable = images;
		this.title = title;
		this.text = text;

		// Parse content into lines and image markers
		lines.removeAllElements();
		imageLines.removeAllElements();
		boolean isImageContent = false;
		lineX = 0;
		// Starts at -10 so the first line, after adding lineHeight, sits at lineHeight - 10.
		lineY = -10;

		while ((startPos = text.indexOf("\u00B5")) != -1) { // \u00B5
			String remaining = text.substring(0, startPos);
			text = text.substring(startPos + 1, text.length());

			if (isImageContent) {
				// Parse image marker: "name,anchor,flag"
				startPos = remaining.indexOf(",");
				String imageName = remaining.substring(0, startPos);
				remaining = remaining.substring(startPos + 1, remaining.length());

				startPos = remaining.indexOf(",");
				int imagePosition = Integer.parseInt(remaining.substring(0, startPos));
				remaining = remaining.substring(startPos + 1, remaining.length());

				int padding = Integer.parseInt(remaining.substring(0, remaining.length()));
				boolean parseFlag = (padding != 0);

				Image image = (Image) imageTable.get(imageName);
				byte align = 0;

				// These match the MIDP anchors HCENTER|TOP (1|16) and RIGHT|TOP (8|16).
				if (imagePosition == 17) // horizontally centered
					align = 1;
				else if (imagePosition == 24) // right aligned
					align = 2;

				// Image names must be decimal integers. Paint looks the image up again with
				// String.valueOf of the parsed number, so a name like "07" would not be found.
				Box imageSlot = new Box(Integer.parseInt(imageName), align, lineY + lineHeight + 5,
						imagePosition);
				image.getWidth();
				imageSlot.padding = image.getHeight();
				int previousHeight;

				// Place the image on the same row as the previous one
				if (parseFlag) {
					// A nonzero flag needs an earlier image spec in the same text.
					Box previousSlot = (Box) imageLines.elementAt(imageLines.size() - 1);
					previousHeight = ((Image) imageTable.get(String.valueOf(previousSlot.originX))).getHeight();

					if (image.getHeight() > previousHeight) {
						previousSlot.width += image.getHeight() - previousHeight;
					}
					// Bottoms are aligned. If the previous image is at 100 with height 40 and this
					// one is 60 high, the previous moves to 120 and this one starts at 100; both
					// end at 160.
					imageSlot.width = previousSlot.width + previousHeight - image.getHeight();
				}

				// The next text line lands lineHeight - 10 below the image bottom, because addLine
				// adds lineHeight first.
				lineY = imageSlot.width + image.getHeight() - 10;
				imageLines.addElement(imageSlot);
				remaining = "";
			}

			isImageContent = !isImageContent;

			// Parse text segments - a hex segment before \u00B6 becomes a divider line
			while (true) {
				if ((startPos = remaining.indexOf("\u00B6")) == -1) { // \u00B6
					if (!remaining.equals("")) {
						// Drop the trailing character and parse
						parseLines(remaining.substring(0, remaining.length() - 1));
					}
					// Dividers but no more images left: parse the rest here
					if (text.indexOf("\u00B5") == -1 && text.indexOf("\u00B6") != -1) {
						remaining = text;
						text = "";
						continue;
					}
					break;
				}
				String colorText = remaining.substring(0, startPos);
				remaining = remaining.substring(startPos + 1, remaining.length());

				// Try parsing as hex color
				try {
					// Values above 7FFFFFFF overflow parseInt and stay as plain text.
					Integer.parseInt(colorText, 16);
					parseLines("\u00B6" + colorText); // Prepend marker for the divider line
					// A divider takes only half a line of vertical space.
					lineY -= lineHeight / 2;
				} catch (Exception e) {
					parseLines(colorText);
				}
			}
		}

		// Parse remaining text after last image marker
		parseLines(text);

		textIndent = 9 * BaseScreen.uiScale;
		// Calculate viewport dimensions based on content
		if (maxLineWidth < 70 * 2 * BaseScreen.uiScale)
			maxLineWidth = 70 * 2 * BaseScreen.uiScale;

		if (maxLineWidth >= 120 && maxLineWidth < viewWidth - 30) { // Text narrower than viewport - shrink to fit
			viewWidth = maxLineWidth + 10 * 2 * BaseScreen.uiScale;
			textIndent = 10 * BaseScreen.uiScale;
		}

		if (lineY + 10 + lineHeight * 2 < viewHeight - 30) {
			viewHeight = lineY + 10 + lineHeight * 2 + 10 * 2;
		}

		if (viewHeight < 40 * 2 * BaseScreen.uiScale + FrameScreen.frameDelay)
			viewHeight = 40 * 2 * BaseScreen.uiScale + FrameScreen.frameDelay;

		// lineY is the last line's baseline, so the scroll range is the content height beyond the
		// visible text area.
		maxScroll = lineY - (viewHeight - TitlePanel.headerHeight - 2 * BaseScreen.padding - lineHeight * 2);
		if (maxScroll < 0)
			maxScroll = 0;

		scrollOffset = 0;
		scrollPos = 0;

		// Center viewport on screen
		viewX = (MainCanvas.screenWidth - viewWidth) / 2;
		viewY = (MainCanvas.screenHeight - MainCanvas.softKeyHeight - viewHeight) / 2;

		lastTime = System.currentTimeMillis();
	}

	/* ========== Input ========== */

	public final void onCommand(int command, int y) {
		// command is 0 from the back command and 1 from the select command.
		switch (command) {
		case 0:
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa");
			lines.removeAllElements();
			imageLines.removeAllElements();
			// This is the table passed to setContent, so the caller's table is emptied too.
			imageTable.clear();
			MainCanvas.backImage = null;
			MainCanvas.reset();
			// The next getInstance builds a new screen.
			instance = null;
			return;
		case 1:
			Requests.getInstance().post(mode);
			break;
		default:
			break;
		}
	}

	/* ========== Update ========== */

	public final void update() {
		if ((System.currentTimeMillis() - lastTime) >= 1000L) {
			lastTime = System.currentTimeMillis();
		}
		frameCount++;

		boolean scrolled = false;
		if (flingVelocity != 0) {
			flingVelocity += -flingVelocity >> 1;
		}

		// An arithmetic shift rounds toward negative infinity, so -1 plus (1 >> 1) stays -1
		// forever; this check ends the decay there. Positive values do reach 0, as in 5 -> 2 -> 1
		// -> 0.
		if (flingVelocity == -1)
			flingVelocity = 0;

		// Start drag
		if (MainCanvas.pointerPressed && MainCanvas.isPointerInside(viewX, viewY, viewWidth, viewHeight) && !dragging) {
			dragStartScroll = scrollPos;
			dragging = true;
			momentum = 0;
		}

		// Handle drag
		if (dragging) {
			int dragDistance = MainCanvas.getDragDistance();
			if (MainCanvas.pointerDragged) {
				// The position is sampled every third tick, so the release speed covers only the
				// last few frames.
				if (MainCanvas.frameCount % 3 == 0) {
					dragY = MainCanvas.pointerY;
					dragFrame = frameCount;
				}
				scrollOffset = dragStartScroll + dragDistance;
				momentum = 0;

				// Apply scroll bounds with resistance
				if (scrollOffset < 0 || scrollOffset > maxScroll) {
					// Past either end the content follows the finger at half speed.
					scrollOffset = dragStartScroll + dragDistance / 2;
				}
				scrollPos = scrollOffset;
			}

			if (MainCanvas.pointerReleased) {
				dragging = false;
				int dragLength = frameCount - dragFrame;
				int delta;

				// Apply momentum if fast enough
				if (MathUtil.abs(delta = dragY - MainCanvas.pointerY) > 40 && dragLength < 10 && scrollOffset > 0
						&& scrollOffset < maxScroll) {
					// For example, 60 pixels over 3 frames gives 200; the animation below then
					// moves a tenth of this per frame.
					momentum = delta / dragLength * 10;
				}

				dragFrame = -1;

				// Snap small drags
				if (Math.abs(dragDistance) < 10) {
					scrollOffset = dragStartScroll + dragDistance;
				}
			}
		}

		// Keyboard scrolling
		if (MainCanvas.keyStates[2]) {
			scrolled = true;
			scrollOffset -= 14;
		} else if (MainCanvas.keyStates[8]) {
			scrolled = true;
			scrollOffset += 14;
		}

		// Clamp scroll bounds
		if (scrolled) {
			if (scrollOffset < 0)
				scrollOffset = 0;
			if (scrollOffset > maxScroll)
				scrollOffset = maxScroll;
		}

		// Smooth scroll animation
		if (momentum != 0) {
			if (scrollPos < 0 || scrollPos > maxScroll) { // over-scrolled — slow down and advance into padding
				momentum -= momentum / 4; // faster deceleration
				scrollPos += momentum / 20; // slower advance into padding
				if (momentum / 10 <= 1) {
					momentum = 0;
				}
			}
			if (scrollPos < 0) {
				// Over-scroll is capped at half a view height beyond either end, and the target is
				// reset to the nearest bound.
				if (scrollPos < -viewHeight / 2) {
					scrollPos = -viewHeight / 2;
					scrollOffset = 0;
					momentum = 0;
				}
			} else if (scrollPos > maxScroll) {
				if (scrollPos > maxScroll + viewHeight / 2) {
					scrollPos = maxScroll + viewHeight / 2;
					scrollOffset = maxScroll;
					momentum = 0;
				}
			} else {
				scrollPos += momentum / 10; // in range — normal speed
			}
			// Keeps the target on the fling position so the easing below does not pull against it.
			scrollOffset = scrollPos;
			momentum -= momentum / 10;
			if (momentum / 10 == 0) {
				momentum = 0;
			}
		} else {
			if (scrollPos < 0)
				scrollOffset = 0;
			else if (scrollPos > maxScroll) {
				scrollOffset = maxScroll;
			}
		}
		if (scrollPos != scrollOffset) {
			// The shift binds looser than the minus, so this is (scrollOffset - scrollPos) * 4.
			// Velocity is held in sixteenths: a gap of 10 gives 40, moves 2 pixels and carries 40
			// & 15 = 8 into the next frame.
			scrollAccel = scrollOffset - scrollPos << 2;
			scrollVelocity += scrollAccel;
			scrollPos += scrollVelocity >> 4;
			// Keeps only the sub-pixel remainder, which is always 0..15, so the easing never
			// overshoots from stored speed.
			scrollVelocity &= 0xf;
		}
		super.update();
	}

	/* ========== Paint ========== */

	public final void paint(Graphics g) {
		MainCanvas.drawBackground(g);

		// Draw scrollable panel with title
		MainCanvas.painter.drawShape(g, viewX, viewY, viewHeight, viewWidth, 0, 0, TitlePanel.getInstance().itemHeight,
				contentHeight, TitlePanel.headerHeight, 1, 1, TitlePanel.getInstance().itemTimes,
				TitlePanel.getInstance().itemFlags, title);

		// Set clipping and translation for scrolled content
		g.setClip(viewX + 4, viewY + TitlePanel.headerHeight + 4 * BaseScreen.uiScale,
				viewWidth - 4 * 2, viewHeight - TitlePanel.headerHeight - 4 * 2 * BaseScreen.uiScale);
		g.translate(viewX + textIndent, viewY + TitlePanel.headerHeight);
		g.translate(0, -scrollPos);
		g.setColor(0);

		// Draw visible lines
		for (int i = 0; i < lines.size(); i++) {
			TextLine line;
			if (!((line = (TextLine) lines.elementAt(i)).posY > scrollPos - 10))
				continue;
			if (line.posY >= scrollPos + viewHeight)
				continue;

			// Handle divider line marker (\u00B6 = ¶)
			if (line.text.length() > 2 && line.text.substring(0, 1).equals("\u00B6")) {
				// Needs at least two hex digits after the marker; shorter divider lines fall
				// through to plain text.
				int color = Integer.parseInt(line.text.substring(1, line.text.length()), 16);
				TitlePanel.fillBox(line.posX, line.posY, MainCanvas.screenWidth - line.posX * 2, 1, color, g);
				continue;
			}

			// Calculate X offset based on alignment
			int x = line.posX;
			// In paint, alignment 2 centers in the text width and 1 places text at the right edge.
			if (line.alignment == 2) {
				x += (viewWidth - 30) / 2 + 4;
			} else if (line.alignment == 1) {
				x += viewWidth - 30 + 10;
			}

			// Handle heading text marker (\u0118 = Ę)
			if (line.text.length() > 2 && line.text.substring(0, 1).equals("\u0118")) {
				MainCanvas.headingFont.drawText(g, line.text.substring(1, line.text.length()), x, line.posY,
						line.alignment);

				// Handle label text marker (0)
			} else if (line.text.length() > 1 && line.text.substring(0, 1).equals("0")) {
				g.setColor(8654855); // 0x841007
				int labelWidth = MainCanvas.labelFont.getWidth(line.text.substring(1) + "") + 20;
				g.fillRect(x - labelWidth / 2, line.posY + BaseScreen.rowHeight / 2 - BaseScreen.smallGap / 2 - 1, labelWidth,
						MainCanvas.labelFont.getHeight());
				MainCanvas.labelFont.drawText(g, line.text.substring(1) + "", x,
						line.posY + BaseScreen.rowHeight / 2 - BaseScreen.smallGap / 2, line.alignment);

			} else {
				// Regular text
				MainCanvas.bodyFont.drawText(g, line.text, x, line.posY, line.alignment);
			}
		}

		// Draw visible images
		for (int i = 0; i < imageLines.size(); i++) {
			Box imageSlot;
			if (!((imageSlot = (Box) imageLines.elementAt(i)).width + imageSlot.padding > scrollPos))
				continue;

			if (imageSlot.width < scrollPos + viewHeight) {
				// Column (0 left, 1 center, 2 right) times half the content width
				int imageX;
				imageX = imageSlot.originY * ((viewWidth - textIndent * 2) / 2);

				// Draw the image
				g.drawImage((Image) imageTable.get(String.valueOf(imageSlot.originX)), imageX, imageSlot.width,
						imageSlot.height);
			}
		}

		// Draw softkeys
		MainCanvas.resetClip(g);
		super.paint(g);
	}
}
