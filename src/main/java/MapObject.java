import javax.microedition.lcdui.Graphics;

public final class MapObject extends Entity {
	public short widthIndex;
	public short imageId;
	public byte  colorIndex;
	public boolean hidden = false;

	public MapObject() {
	}

	public MapObject(int type, int x, int y, int width, short image) {
		this.objectType = (byte)type;
		this.posX = x;
		this.posY = y;
		this.widthIndex = (short)width;
		this.imageId = image;
	}

	public final void tick() {
	}

	public final void paint(Graphics g) {
		Layout layout;
		// Hidden objects take their layout from LayoutTable, and all others from Assets.
		if (this.hidden) {
			layout = LayoutTable.getLayout(this.imageId);
		} else {
			layout = Assets.getLayout(this.imageId);
		}

		// Hidden objects, and the four listed LayoutTable modes, draw a whole picture. All others
		// draw a frame from a sheet.
		if (this.hidden || LayoutTable.mode == 68 || LayoutTable.mode == 69 || LayoutTable.mode == 70 || LayoutTable.mode == 110) {
			int x = (this.posX + layout.offsetX) * Sprite.scale;
			int y = (this.posY + layout.offsetY) * Sprite.scale;
			Picture picture = Assets.getPicture(layout.originY);
			// skip when off screen or the picture has no frame
			if (x + picture.width < Viewport.getInstance().scrollX || x > Viewport.getInstance().scrollX + MainCanvas.screenWidth ||
					y + picture.height < Viewport.getInstance().scrollY || y > Viewport.getInstance().scrollY + MainCanvas.screenHeight || picture.frame == -1)
				return;

			// colorIndex is passed as the drawRegion transform, so it must be a valid Sprite
			// transform constant, or drawRegion throws.
			g.drawRegion(picture.image, 0, 0, picture.width, picture.height, this.colorIndex, x, y, 0);
		} else {
			Frame frame = Assets.frames[layout.originY];
			// Culling in the frame path allows one frame width or height of margin on each side
			// before skipping the draw.
			if ((this.posX + layout.offsetX + frame.frameWidth) * Sprite.scale < Viewport.getInstance().scrollX ||
					(this.posX + layout.offsetX - frame.frameWidth) * Sprite.scale > Viewport.getInstance().scrollX + MainCanvas.screenWidth ||
					(this.posY + frame.frameHeight) * Sprite.scale < Viewport.getInstance().scrollY ||
					(this.posY + layout.offsetY - frame.frameHeight) * Sprite.scale > Viewport.getInstance().scrollY + MainCanvas.screenHeight)
				return;

			g.drawRegion(Assets.getSprite(frame.sheetId).frameWidth,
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
