/*
 * Draws one of a sprite's attached regions, chosen by index, at per-region offsets scaled by
 * uiScale, and draws nothing while frameIndex is -1. A frameIndex below 2000 draws a sheet frame
 * through Icons; otherwise a loaded image is drawn unless its frame is -1. Facing the default
 * direction mirrors the x offset.
 */
import javax.microedition.lcdui.Graphics;

public final class RegionSprite extends SpriteObject
{
	public short[] regionIds;
	public byte kind;
	public byte[] xOffsets;
	public byte[] yOffsets;
	public byte anchor;

	public final void drawExtra(Graphics g, int index, int x, int y, int direction)
	{
		if (frameIndex != -1)
		{
			if (frameIndex < 2000)
			{
				SpriteFrame frame = Icons.frames[regionIds[index]];

				// Facing the default direction, x becomes x minus offset×scale minus width×scale;
				// for example, offset 4, width 10 and scale 1 give x-14.
				Icons.drawSheetRegion(g, frame.sheetId, frame.srcX, frame.srcY, frame.frameWidth, frame.frameHeight,
						x + (xOffsets[index] * BaseScreen.uiScale)
						- ((direction == Actor.defaultFacing) ? ((
								(xOffsets[index] * BaseScreen.uiScale) << 1
								) + (frame.frameWidth) * BaseScreen.uiScale
								) : 0),
								(y + yOffsets[index] * BaseScreen.uiScale),
								direction);
			}
			else
			{
				SpriteImage image = Icons.getImage(regionIds[index]);
				if (image.frame != -1)
				{
					// Here the mirroring subtracts image.width without scaling, and the anchor is
					// 0.
					g.drawRegion(image.image, 0, 0, image.width, image.height, direction,
							x + (xOffsets[index] * BaseScreen.uiScale)
							- ((direction == Actor.defaultFacing) ? ((
									(xOffsets[index] * BaseScreen.uiScale) << 1
									) + image.width
									) : 0),
									(y + yOffsets[index] * BaseScreen.uiScale),
									0);
				}
			}
		}
	}
}
