/*
 * Menu entry for one seed in GameData.seeds. It draws the seed's frame as its label and, when
 * selected, fills InfoPanel with the seed's details.
 */
import javax.microedition.lcdui.Graphics;

final class ItemMenuEntry extends MenuItem {

    private final int itemIndex;

    ItemMenuEntry(String name, int action, int itemIndex) {
        super(name, 7, action);

        this.itemIndex = itemIndex;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // Adding half of cellSize to x and y centers the frame inside its cell.
        GameData.seeds[itemIndex].drawFrame(g, 7, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onSelect() {
        {
            // The panel is refilled only when this seed is its selected index and the panel is
            // visible; in any other case nothing happens.
            if ((itemIndex == InfoPanel.selectedIndex) && (InfoPanel.visible)) {
                    InfoPanel.clear();

                InfoPanel.addLine(GameData.seeds[itemIndex].name + "(" + GameData.seeds[itemIndex].amount + GameTexts.unitSuffix + ")");
                InfoPanel.addLine(GameTexts.positionLabel + MainCanvas.formatPrice(GameData.seeds[itemIndex].prices[0], GameData.seeds[itemIndex].prices[1], false));
                InfoPanel.addLine(GameTexts.labels[2] + ": " + GameData.seeds[itemIndex].group);
                // The required item line appears only for seeds that have a product.
                if (GameData.seeds[itemIndex].hasProduct) {
                    ItemType item = LandScreen.getItemDef(GameData.seeds[itemIndex].productId);

                    InfoPanel.addLine(GameTexts.requiredItemLabel + ": " + item.name);
                }
                // duration is multiplied by 3600 before formatting, so a duration of 2 passes
                // 7200.
                InfoPanel.addLine(GameTexts.timeLabel + ": " + MainCanvas.formatTime(GameData.seeds[itemIndex].duration * 3600));

                InfoPanel.addLine(InfoPanel.getHint());
            }
        }
    }
}
