/**
 * A one-line text wider than its box: offset moves 2 pixels per advance until the end of the
 * text shows, then starts again at -20, which holds the start still for a few frames (negative
 * offsets are drawn as 0).
 */
public final class ScrollingText {

	public String text;
	/** The text's width in pixels. */
	public int maxOffset;
	public int offset = -20;

	public ScrollingText(String text) {
		this.text = text;
		this.maxOffset = MainCanvas.textFont.getWidth(text);
	}

	/** One frame of scrolling inside a box visibleWidth wide. */
	public final void advance(int visibleWidth) {
		this.offset += 2;
		if (this.offset > this.maxOffset - visibleWidth) {
			this.offset = -20;
		}
	}
}
