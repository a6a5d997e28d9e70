/*
 * Menu entry that, instead of a label, paints a full player profile page. It draws the background
 * and the player's figure, then name, level with percent, points and an item caption, stacked one
 * rowHeight apart. All values are fixed when the item is built. The x and y passed to drawLabel
 * are ignored, and everything centers on the screen.
 */
import javax.microedition.lcdui.Graphics;

final class PlayerInfoItem extends MenuItem
{

    PlayerInfoItem(Player owner, byte levelValue, byte percentValue, int pointsValue, short iconValue)
    {
        super(null, 0);
        player = owner;
        level = levelValue;
        percent = percentValue;
        points = pointsValue;
        iconId = iconValue;
    }

    public final void drawLabel(Graphics g, int x, int y)
    {
        MainCanvas.drawBackground(g);
        // top clears the top bar, two line gaps and the title header. It adds padding of 10 per
        // scale step, plus 30 for each step above 1.
        int top = MainCanvas.topBarHeight + (BaseScreen.lineGap << 1) + 10 * BaseScreen.uiScale + 30 * (BaseScreen.uiScale - 1) + TitlePanel.headerHeight;
        int lineHeight = BaseScreen.rowHeight;
        player.draw(g, MainCanvas.screenWidth / 2, top, false);
        MainCanvas.textFont.drawString(g, (new StringBuffer()).append(GameTexts.nameLabel).append(player.name).toString(), MainCanvas.screenWidth / 2, top + lineHeight, 2);
        MainCanvas.textFont.drawString(g, (new StringBuffer()).append(GameTexts.statLabels[3]).append(level).append(" (").append(percent).append("%)").toString(), MainCanvas.screenWidth / 2, top + (lineHeight << 1), 2);
        MainCanvas.textFont.drawString(g, (new StringBuffer()).append(GameTexts.pointsLabel).append(points).toString(), MainCanvas.screenWidth / 2, top + lineHeight * 3, 2);
        MainCanvas.textFont.drawString(g, (new StringBuffer()).append(GameTexts.itemLabel).append(": ").toString(), MainCanvas.screenWidth / 2, top + (lineHeight << 2), 2);
        // -1 means no item. Otherwise the icon is drawn two rows below the caption.
        if(iconId != -1)
            Icons.getSprite(iconId).draw(g, MainCanvas.screenWidth / 2, top + lineHeight * 6, 3);
    }

    private final Player player;
    private final byte level;
    private final byte percent;
    private final int points;
    private final short iconId;
}
