/*
 * Places a map object at world coordinates with a type, a layout id and a draw transform, and
 * paints it when it lies near the camera view. The layout from ObjectDefs gives the draw offset
 * and the picture or frame id. Objects entirely outside the view are skipped before drawing.
 */
import javax.microedition.lcdui.Graphics;

public final class MapObject extends Sprite {
	public byte objectType;
	public short widthIndex;
	public short imageId;
	public byte  colorIndex;
	public boolean hidden = false;

	public MapObject() {
	}

	/**
	 * The type is truncated to a byte and the width to a short.
	 */
	public MapObject(int type, int x, int y, int width, short image) {
		this.objectType = (byte)type;
		this.posX = x;
		this.posY = y;
		this.widthIndex = (short)width;
		this.imageId = image;
	}

	public final void tick() {
	}

	/**
	 * Drawing is done in world pixels: positions are multiplied by Sprite.scale and compared
	 * against the camera scroll.
	 */
	public final void paint(Graphics g) {
		ObjectDef layout;
		// Hidden and shown objects alike take their layout from ObjectDefs.
		if (this.hidden) {
			layout = ObjectDefs.get(this.imageId);
		} else {
			layout = ObjectDefs.get(this.imageId);
		}

		// Hidden objects, and the homes with the four listed backdrops, draw a whole picture. All others
		// draw a frame from a sheet.
		if (this.hidden || MapEditor.backdrop == 68 || MapEditor.backdrop == 69 || MapEditor.backdrop == 70 || MapEditor.backdrop == 110) {
			// Example: posX 10, layout offsetX -4 and scale 2 give x = 12.
			int x = (this.posX + layout.offsetX) * Sprite.scale;
			int y = (this.posY + layout.offsetY) * Sprite.scale;
			SpriteImage picture = Icons.getImage(layout.originY);
			// skip when off screen or the picture has no frame
			if (x + picture.width < Camera.getInstance().scrollX || x > Camera.getInstance().scrollX + MainCanvas.screenWidth ||
					y + picture.height < Camera.getInstance().scrollY || y > Camera.getInstance().scrollY + MainCanvas.screenHeight || picture.frame == -1)
				return;

			// colorIndex is passed as the drawRegion transform argument.
			g.drawRegion(picture.image, 0, 0, picture.width, picture.height, this.colorIndex, x, y, 0);
		} else {
			SpriteFrame frame = Icons.frames[layout.originY];
			// The test uses a margin of one unscaled frame width or height on each side,
			// multiplied by Sprite.scale along with the position.
			if ((this.posX + layout.offsetX + frame.frameWidth) * Sprite.scale < Camera.getInstance().scrollX ||
					(this.posX + layout.offsetX - frame.frameWidth) * Sprite.scale > Camera.getInstance().scrollX + MainCanvas.screenWidth ||
					(this.posY + layout.offsetY + frame.frameHeight) * Sprite.scale < Camera.getInstance().scrollY ||
					(this.posY + layout.offsetY - frame.frameHeight) * Sprite.scale > Camera.getInstance().scrollY + MainCanvas.screenHeight)
				return;

			// The source rectangle is scaled by uiScale to match the sheet, while the destination
			// uses Sprite.scale.
			g.drawRegion(Icons.getSheet(frame.sheetId).image,
					frame.srcX * BaseScreen.uiScale,
					frame.srcY * BaseScreen.uiScale,
					frame.frameWidth * BaseScreen.uiScale,
					frame.frameHeight * BaseScreen.uiScale,
					this.colorIndex,
					(this.posX + layout.offsetX) * Sprite.scale,
					(this.posY + layout.offsetY) * Sprite.scale, 0);
		}

	}
}
