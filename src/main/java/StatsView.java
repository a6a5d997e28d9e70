/*
 * Menu item that draws six stat bars (level with experience, then five attributes) of one
 * SkillAttributes, ignoring the x and y it is given. Each row is one seventh of the panel height
 * left after the frame delay and two line gaps; e.g. 300, 20 and 10 give (300-20-20)/7 = 37, with
 * the first bar centred in the first row.
 */
import javax.microedition.lcdui.Graphics;

final class StatsView extends MenuItem {
    private final SkillAttributes stats;

    StatsView(SkillAttributes stats) {
        super((String) null, (Action) null);
        this.stats = stats;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        x = InfoPanel.panelWidth / 2 + 7;
        // y is reused as the row height, and barY centres the bar image within that row.
        int barY = (y = (InfoPanel.panelHeight - FrameScreen.frameDelay - (BaseScreen.lineGap << 1)) / 7) / 2 - Arena.barImage.getHeight() / 2;
        // The level value goes into the label text, while the bar shows experience.
        Arena.drawBar(g, new StringBuffer().append(GameTexts.statLabels[0]).append(this.stats.level).toString(), x, barY, this.stats.experience);
        Arena.drawBar(g, GameTexts.statLabels[1], x, barY += y, this.stats.attack);
        Arena.drawBar(g, GameTexts.statLabels[2], x, barY += y, this.stats.defense);
        Arena.drawBar(g, GameTexts.statLabels[3], x, barY += y, this.stats.vitality);
        Arena.drawBar(g, GameTexts.statLabels[4], x, barY += y, this.stats.speed);
        Arena.drawBar(g, GameTexts.statLabels[5], x, barY + y, this.stats.luck);
    }
}
