/*
 * Menu item that draws an upgrade screen from the top of the panel: a title, the two Player cards
 * at a quarter and three quarters of the width, and the item icon between them. When the level is
 * positive it also shows a level and bonus label with a bonus bar, then the description. Selecting
 * it activates the right card.
 */
import javax.microedition.lcdui.Graphics;

final class UpgradeView extends MenuItem {
    private final String title;
    private final Player leftCard;
    private final Player rightCard;
    private final short itemId;
    private final byte level;
    private final byte bonusPercent;
    private final String description;

    UpgradeView(String text, String title, Player leftCard, Player rightCard, short itemId, byte level, byte bonusPercent, String description) {
        super(text, (Action) null);
        this.title = title;
        this.leftCard = leftCard;
        this.rightCard = rightCard;
        this.itemId = itemId;
        this.level = level;
        this.bonusPercent = bonusPercent;
        this.description = description;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        // The passed y is ignored, and the layout starts at a fixed offset scaled by uiScale.
        y = 15 * BaseScreen.uiScale;
        MainCanvas.titleFont.drawText(g, this.title, InfoPanel.panelWidth / 2 - 7, y, 2);
        y += this.leftCard.height + MainCanvas.titleFont.getLineHeight() + 15 * BaseScreen.uiScale;
        this.leftCard.draw(g, InfoPanel.panelWidth / 4 - 7, y, true);
        this.rightCard.draw(g, InfoPanel.panelWidth / 4 * 3 - 7, y, true);
        SpriteImage icon;
        // The icon, and with it the level label and bar, is drawn only when the icon's frame is
        // not -1.
        if ((icon = Icons.getImage(this.itemId)).frame != -1) {
            g.drawImage(icon.image, InfoPanel.panelWidth / 2 - 7, y - this.leftCard.height / 2, 3);
            if (this.level > 0) {
                // The label reads like "lv3+20%" for level 3 and bonus 20.
                MainCanvas.smallFont.drawText(g, new StringBuffer().append("lv").append(this.level).append("+").append(this.bonusPercent).append("%").toString(), InfoPanel.panelWidth / 2 - 7, y, 2);
                y += MainCanvas.smallFont.getLineHeight();
                Arena.drawBar(g, "", InfoPanel.panelWidth / 2 - 8, y, this.bonusPercent);
            }
        }
        // Two small-font lines of space are left before the description, which is drawn 5 pixels
        // higher.
        y += MainCanvas.smallFont.getLineHeight() << 1;
        MainCanvas.titleFont.drawText(g, this.description, InfoPanel.panelWidth / 2 - 7, y - 5, 2);
    }

    public final void onSelect() {
        this.rightCard.activate();
    }
}
