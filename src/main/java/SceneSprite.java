/*
 * Draws a world object at its position multiplied by BaseScreen.uiScale, anchored with flag 33,
 * using either the image looked up at construction or the Icons entry for its type. Types 846 and
 * 1029 also draw overlays above the sprite. These overlays are read from LandScreen's static
 * state: the visit count, or the current craft product and its countdown.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scene object drawn from a packed image keyed by its sprite id. If no image is found, it falls
 * back to the Icons registry.
 */
public final class SceneSprite extends WorldObject {
	private Image image;

	public SceneSprite(int sprite, int x, int y) {
		super(sprite, x, y, 0);

		// The pack is open only for this lookup and is disposed straight after, so the image has
		// to be fetched between the two calls.
		ResourcePack.load(GameTexts.imagePack);
		image = ResourcePack.loadImage(sprite + "");
		if (image != null) {
			image.getWidth();
		}

        ResourcePack.dispose();
	}

	@Override
	public final void tick() {

	}

	@Override
	public final void paint(Graphics graphics) {
		if (image == null) {
			// On the icon path the width is refreshed from the icon's size on every paint.
			width = Icons.getImage(objectType).width;
			Icons.drawIcon(graphics, objectType, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 33);
		} else {
			graphics.drawImage(image, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 33);
		}

		if (objectType == 846) {
			MainCanvas.titleFont.drawString(graphics, String.valueOf(LandScreen.visitCount), posX * BaseScreen.uiScale, posY * BaseScreen.uiScale - 30 * BaseScreen.uiScale, 2);
		} else if (objectType == 1029) {
			if (LandScreen.craftProductId != 0) {

				Reward product = GameData.getProduct(LandScreen.craftProductId);
				ItemType item = LandScreen.getItemDef(product.itemId);

				// waitTicks is split as seconds into h:m:s with unpadded parts: 3725 gives 1, 2
				// and 5, so "1:2:5", while 65 gives "1:5" and 5 gives "5".
				int hours = LandScreen.waitTicks / 3600;
				String time = "";
				if (hours > 0) {
					time = hours + ":";
				}

				int minutes = (LandScreen.waitTicks - (hours * 3600)) / 60;
				if (minutes > 0 || hours > 0) {
					time += minutes + ":";
				}
				int seconds = (LandScreen.waitTicks - (hours * 3600) - (minutes * 60));

				time += seconds;

				if (LandScreen.waitTicks == 0) {
					time = "hoan thanh";
				}
				// The label's left edge and top are stored in unscaled units. The handler's
				// product-reward case floats the finished item's icon from this point.
				LandScreen.lastDirX = posX - ((MainCanvas.textFont.getWidth(time)) / 2 / BaseScreen.uiScale);
				LandScreen.lastDirY = posY - Icons.getImage(objectType).height / BaseScreen.uiScale - 10;

				Icons.drawIcon(graphics, item.imageId, posX * BaseScreen.uiScale - ((MainCanvas.textFont.getWidth(time)) / 2), posY * BaseScreen.uiScale - Icons.getImage(objectType).height - 10 * BaseScreen.uiScale, 3);
				MainCanvas.textFont.drawString(graphics, time, posX * BaseScreen.uiScale - ((MainCanvas.textFont.getWidth(time)) / 2) + 10 * BaseScreen.uiScale, (posY * BaseScreen.uiScale) - Icons.getImage(objectType).height - 10 * BaseScreen.uiScale - BaseScreen.iconGap / 2 + 2, 0);
			}
		}
	}
}
