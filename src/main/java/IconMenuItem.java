/*
 * A menu item that draws an ItemDef's icon frame instead of text. When selected, it fills
 * InfoPanel with the item's name, its price from bounds[0] and the player's current money, but
 * only if its mode matches the open panel tab or InfoPanel.anyMode is set.
 */
import javax.microedition.lcdui.Graphics;

final class IconMenuItem
extends MenuItem
{
    private final ItemDef entry;
    private final int mode;

    IconMenuItem(String text, Action action, ItemDef entry, int mode)
    {
        super(text, action);
        this.entry = entry;
        this.mode = mode;
    }

    public final void drawLabel(Graphics g, int x, int y)
    {
        // Anchor 3 is HCENTER|VCENTER in MIDP Graphics, so the frame is centred in an iconSize
        // square whose corner is at x, y.
        Icons.frames[this.entry.value].drawFrame(g, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 3);
    }

    public final void onSelect()
    {
        if (this.mode == InfoPanel.currentTab || InfoPanel.anyMode)
        {
            InfoPanel.clear();
            InfoPanel.addLine(this.entry.label);
            InfoPanel.addLine(GameTexts.priceLabel + this.entry.bounds[0] + GameTexts.currencySuffix);
            InfoPanel.addLine(GameTexts.balanceLabel + MainCanvas.formatNumber(GameMidlet.player.money[0]) + GameTexts.currencySuffix);
        }
    }
}
