/*
 * A text-less menu item that paints a player's stat card: the player sprite, the target's health
 * bar when there is a target, then stacked text lines. These are the name, the primary and
 * secondary bonuses, a scrolling text line and an optional detail line.
 */
import javax.microedition.lcdui.Graphics;

final class StatsMenuItem
extends MenuItem
{
    private final Player player;
    private final Guard target;
    private final ScrollingText scroller;

    StatsMenuItem(Player player, Guard target, ScrollingText scroller)
    {
        // Text and action are null, so the item only paints and does nothing when chosen.
        super((String)null, (Action)null);
        this.player = player;
        this.target = target;
        this.scroller = scroller;
    }

    public final void drawLabel(Graphics g, int x, int y)
    {
        this.player.draw(g, InfoPanel.panelWidth / 2, 37 * BaseScreen.uiScale, true);
        if (this.target != null)
        {
            this.target.paintHealthBar(g, InfoPanel.panelWidth / 2 + 15 * BaseScreen.uiScale, 37 * BaseScreen.uiScale, this.player.state);
        }
        // The incoming x and y are overwritten. x becomes the vertical position of the current
        // text line, starting at 40 * uiScale, and y becomes the line step of 15 * uiScale. Each
        // shown line adds y to x before it draws, so at uiScale 1 the lines fall at 40, 55, 70 and
        // so on.
        x = 40 * BaseScreen.uiScale;
        y = 15 * BaseScreen.uiScale;
        MainCanvas.textFont.drawText(g, GameTexts.nameLabel + this.player.name, 0, x, 0);
        // For the local player the values come from GameMidlet.player, and the percent is always
        // printed, as in "5 + 0%". Other players omit a zero percent, as in "5 + ".
        if (this.player.id ==  GameMidlet.player.id)
        {
            if (GameMidlet.player.primaryBonus > 0 || GameMidlet.player.primaryPercent > 0)
            {
                MainCanvas.textFont.drawText(g, GameTexts.statLabels[0] + GameMidlet.player.primaryBonus + " + " + GameMidlet.player.primaryPercent + "%", 0, x += y, 0);
            }
        }
        else if (this.player.primaryBonus > 0 || this.player.primaryPercent > 0)
        {
            MainCanvas.textFont.drawText(g, GameTexts.statLabels[0] + this.player.primaryBonus + " + " + (this.player.primaryPercent > 0 ? (this.player.primaryPercent + "%") : ""), 0, x += y, 0);
        }
        if (this.player.secondaryBonus > 0 || this.player.secondaryPercent > 0)
        {
            MainCanvas.textFont.drawText(g, GameTexts.statLabels[1] + this.player.secondaryBonus + " + " + (this.player.secondaryPercent > 0 ? (this.player.secondaryPercent + "%") : ""), 0, x += y, 0);
        }
        int scrollShift = 0;
        // Scrolling starts only when the text is wider than 125 * uiScale. Negative scroller
        // offsets leave the text at its start.
        if (this.scroller.maxOffset > 125 * BaseScreen.uiScale)
        {
            this.scroller.advance(100 * BaseScreen.uiScale);
            if (this.scroller.offset >= 0)
                scrollShift = this.scroller.offset;
        }
        MainCanvas.textFont.drawText(g, this.scroller.text, 0 - scrollShift, x += y, 0);
        if (ItemListPanel.showDetails)
            MainCanvas.textFont.drawText(g, GameTexts.detailLabel + this.player.values[3] + GameTexts.detailSuffix(), 0, x + y, 0);
    }
}
