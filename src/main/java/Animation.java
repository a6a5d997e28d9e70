/*
 * Holds one animation's frame ids, offsets, box size and text, and draws a single frame of it by
 * index.
 */
import javax.microedition.lcdui.Graphics;

public final class Animation {
	public short  group;
	public short  frameIndex = -1;

	public short[] frameIds;
	public short[] frameOffsets = new short[2];

	public short offsetX;
	public short offsetY;
	public short boxWidth;
	public short boxHeight;

	public String label;
	public String text;
	public byte[] frameData;

	public boolean mirrored = false;
	public byte alpha = 1;

	/**
	 * The mirrored flag selects between two paths. When it is set, the frame id goes to
	 * Icons.drawIcon. Otherwise the frame's source rectangle is scaled by uiScale and drawn from
	 * its sheet with no transform.
	 */
	public final void drawFrame(Graphics g, int index, int x, int y, int anchor) {
		if (this.mirrored) {
			Icons.drawIcon(g, this.frameIds[index], x, y, anchor);
		} else {
			SpriteFrame frame = Icons.frames[this.frameIds[index]];
			g.drawRegion(Icons.getSheet(frame.sheetId).image, frame.srcX * BaseScreen.uiScale, frame.srcY * BaseScreen.uiScale, frame.frameWidth * BaseScreen.uiScale,
					frame.frameHeight * BaseScreen.uiScale, 0, x, y, anchor);
		}
	}
}
