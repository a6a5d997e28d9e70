import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scene object drawn from a packed image keyed by its sprite id. If no image is found, it falls
 * back to SpriteLibrary frames.
 */
public final class SceneSprite extends SceneObject {
	private Image image;

	public SceneSprite(int sprite, int x, int y) {
		super(sprite, x, y, 0);

		ResourcePack.load(GameTexts.imagePack);
		image = ResourcePack.loadImage(sprite + "");
		if (image != null) {
			image.getWidth();
		}

        // The pack is opened and released for each sprite built.
        ResourcePack.dispose();
	}

	@Override
	public final void tick() {

	}

	@Override
	public final void paint(Graphics graphics) {
		if (image == null) {
			width = SpriteLibrary.getFrame((short) objectType).width;
			// Anchor 33 is HCENTER|BOTTOM, so posX and posY are the base centre.
			SpriteLibrary.draw(graphics, objectType, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 33);
		} else {
			graphics.drawImage(image, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 33);
		}

		// Type 846 shows the visit count. Type 1029 shows the production countdown.
		if (objectType == 846) {
			MainCanvas.titleFont.drawString(graphics, String.valueOf(FarmStats.visitCount), posX * BaseScreen.uiScale, posY * BaseScreen.uiScale - 30 * BaseScreen.uiScale, 2);
		} else if (objectType == 1029) {
			if (FarmScreen.maxCapacity != 0) {

				Product product = GameData.getProduct(FarmScreen.maxCapacity);
				ItemDef item = FarmScreen.getItemDef(product.power);

				// waitTicks counts seconds. For example, 3725 displays as "1:2:5", with no zero
				// padding.
				int canHour = FarmScreen.waitTicks / 3600;
				String time = "";
				if (canHour > 0) {
					time = canHour + ":";
				}

				int canMn = (FarmScreen.waitTicks - (canHour * 3600)) / 60;
				// Minutes appear whenever hours do, even when the minutes are 0.
				if (canMn > 0 || canHour > 0) {
					time += canMn + ":";
				}
				int canSc = (FarmScreen.waitTicks - (canHour * 3600) - (canMn * 60));

				time += canSc;

				if (FarmScreen.waitTicks == 0) {
					time = "hoan thanh";
				}
				// Stored in unscaled coordinates for the floating icon in message type 92.
				FarmScreen.lastDirX = posX - ((MainCanvas.textFont.getWidth(time)) / 2 / BaseScreen.uiScale);
				FarmScreen.lastDirY = posY - SpriteLibrary.getFrame((short) objectType).height / BaseScreen.uiScale - 10;

				GameData.drawItemIcon(graphics, item.frame, posX * BaseScreen.uiScale - ((MainCanvas.textFont.getWidth(time)) / 2), posY * BaseScreen.uiScale - SpriteLibrary.getFrame((short) objectType).height - 10 * BaseScreen.uiScale, 3);
				MainCanvas.textFont.drawString(graphics, time, posX * BaseScreen.uiScale - ((MainCanvas.textFont.getWidth(time)) / 2) + 10 * BaseScreen.uiScale, (posY * BaseScreen.uiScale) - SpriteLibrary.getFrame((short) objectType).height - 10 * BaseScreen.uiScale - BaseScreen.iconGap / 2 + 2, 0);
			}
		}
	}
}
