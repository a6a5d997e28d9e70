/*
 * Draws one crop plot on the land map: a focus marker, a level tag under the cursor, the crop
 * sprite for its stage and up to two status icons. For the cell under LandScreen's cursor, or the
 * one matching LandScreen.selectedCell, it adds a panel above the tile. The panel holds a small
 * crop icon, a health bar, an hours:minutes:seconds countdown and a growth bar. Coordinates are
 * unscaled units multiplied by BaseScreen.uiScale.
 */
import javax.microedition.lcdui.Graphics;

public final class PlotCell
extends WorldObject {
    /**
     * Tile column and row, matched against LandScreen.cursorTile.
     */
    public int tileX;
    public int tileY;
    /**
     * -1 means no crop; only the focus marker and level tag are drawn then.
     */
    public int seedId;
    /**
     * Compared with duration * 60, while elapsedSeconds is compared with duration * 3600.
     */
    public short growProgress;
    /**
     * -1 never matches LandScreen.selectedCell.
     */
    public short cellId = -1;
    public long elapsedSeconds;
    public boolean marked;
    public boolean firstStatusShown;
    public boolean secondStatusShown;
    public boolean highlighted = false;
    /**
     * 100 hides the status icons and the panel.
     */
    public byte status;
    /**
     * Percent, 0 to 100, scaled onto a 30-unit bar.
     */
    public byte health;
    public byte seatIndex;
    public byte level;
    public int growthStage;
    /** The map tile shown for the plot's stage. */
    public int tier;
    /** The plot's index in LandScreen.plots. */
    public short targetSeat;

    public final void paint(Graphics graphics) {
        int barWidth;
        // Skip cells outside the visible area
        if (this.posX * BaseScreen.uiScale < Camera.getInstance().scrollX - 10 || this.tileX * BaseScreen.uiScale > Camera.getInstance().scrollX + MainCanvas.screenWidth + 10) {
            return;
        }
        if (this.highlighted) {
            graphics.drawImage(LandScreen.focusIcon, (this.posX - 13) * BaseScreen.uiScale, (this.posY - 18) * BaseScreen.uiScale, 0);
        }
        int x = LandScreen.cursorTile.column;
        int y = LandScreen.cursorTile.row;
        if (this.tileX == x && this.tileY == y) {
            MainCanvas.smallFont.drawText(graphics, new StringBuffer().append("lv").append(this.level).toString(), this.posX * BaseScreen.uiScale, (this.posY - 44) * BaseScreen.uiScale, 2);
        }
        if (this.seedId == -1) {
            return;
        }
        SeedType crop = GameData.getSeed(this.seedId);
        // Anchor 33 is BOTTOM | HCENTER, so the crop stands on posX, posY.
        crop.drawFrame(graphics, this.growthStage, this.posX * BaseScreen.uiScale, this.posY * BaseScreen.uiScale, 33);
        // Example: duration 2 and witherHours 3 give (2 + 3) * 60 = 300.
        int growLimit = crop.duration * 60 + crop.witherHours * 60;
        // Past the wither limit (unless witherHours is -1), at status 100 or with negative
        // progress, drawing stops after the crop sprite.
        if (this.growProgress > growLimit && crop.witherHours != -1 || this.status == 100 || this.growProgress < 0) {
            return;
        }
        if (this.secondStatusShown) {
            graphics.drawImage(LandScreen.frameImages[1], (this.posX + 5) * BaseScreen.uiScale, (this.posY - 12) * BaseScreen.uiScale, 3);
        }
        if (this.firstStatusShown) {
            graphics.drawImage(LandScreen.frameImages[0], (this.posX - 7) * BaseScreen.uiScale, this.posY * BaseScreen.uiScale, 3);
        }
        // Details are shown only for the cell under the cursor or the selected one
        if ((this.tileX != x || this.tileY != y) && (this.cellId == -1 || this.cellId != LandScreen.selectedCell)) {
            return;
        }
        // The panel is placed from the cursor's tile, 24 units per tile, or from the cell's own
        // tile when it is the selected cell.
        x = x * 24 * BaseScreen.uiScale;
        y = y * 24 * BaseScreen.uiScale;
        if (this.cellId != -1 && this.cellId == LandScreen.selectedCell) {
            x = this.tileX * 24 * BaseScreen.uiScale;
            y = this.tileY * 24 * BaseScreen.uiScale;
        }
        crop.drawFrame(graphics, 7, x - 3, y - 40 * BaseScreen.uiScale, 33);
        graphics.setColor(1);
        graphics.fillRect(x - 4 * BaseScreen.uiScale, y - 38 * BaseScreen.uiScale, 31 * BaseScreen.uiScale, 5 * BaseScreen.uiScale);
        graphics.setColor(65280);
        // Health bar, e.g. health 50 gives 50 * 30 / 100 = 15 units of green.
        graphics.fillRect(x - 3 * BaseScreen.uiScale, y - 37 * BaseScreen.uiScale, this.health * 30 / 100 * BaseScreen.uiScale, 3 * BaseScreen.uiScale);
        graphics.setColor(2512938);
        graphics.drawRect(x - 4 * BaseScreen.uiScale, y - 38 * BaseScreen.uiScale, 31 * BaseScreen.uiScale, 4 * BaseScreen.uiScale);
        // Example: duration 2 and 3000 elapsed seconds give 7200 - 3000 = 4200 seconds, shown as
        // "1:10:0" without zero padding.
        long remaining = crop.duration * 60 * 60 - this.elapsedSeconds;
        long growLeft = crop.duration * 60 - this.growProgress;
        String text = "";
        if (remaining < 0L) {
            remaining = 0L;
        }
        long hours = remaining / 60L / 60L;
        long minutes = remaining / 60L % 60L;
        long seconds = remaining % 60L;
        text = new StringBuffer().append(text).append(hours).append(":").append(minutes).append(":").append(seconds).toString();
        // doneText replaces the countdown once growth or time has run out.
        if (growLeft <= 0L || remaining <= 0L) {
            text = GameTexts.doneText;
        }
        MainCanvas.smallFont.drawText(graphics, text, x + 5 * BaseScreen.uiScale, y - 49 * BaseScreen.uiScale, 0);
        // Progress is taken as a percent of duration * 60, then scaled to 30. Example: 60 of 120 is
        // 50 percent, which gives 15.
        if ((barWidth = this.growProgress * 100 / (crop.duration * 60) * 30 / 100) == 0) {
            barWidth = 1;
        }
        // While growing, the bar stays between 1 and 29. It reaches 30 only once progress exceeds
        // duration * 60.
        if (barWidth >= 30) {
            barWidth = 29;
        }
        // An overdue crop shows a full bar.
        if (crop.duration * 60 - this.growProgress < 0) {
            barWidth = 30;
        }
        graphics.setColor(1);
        graphics.fillRect(x - 4 * BaseScreen.uiScale, y - 32 * BaseScreen.uiScale, 31 * BaseScreen.uiScale, 5 * BaseScreen.uiScale);
        graphics.setColor(255, 255, 0);
        graphics.fillRect(x - 3 * BaseScreen.uiScale, y - 31 * BaseScreen.uiScale, barWidth * BaseScreen.uiScale, 3 * BaseScreen.uiScale);
        graphics.setColor(2512938);
        graphics.drawRect(x - 4 * BaseScreen.uiScale, y - 32 * BaseScreen.uiScale, 31 * BaseScreen.uiScale, 4 * BaseScreen.uiScale);
        // With both icons the second sits at +11 and the first at -2; alone they sit at +5 and +4.
        byte shift = 0;
        if (this.secondStatusShown) {
            shift = 1;
            LandScreen.wgSprite.drawFrameUnchecked(1, x + (5 + (this.firstStatusShown ? 6 : 0)) * BaseScreen.uiScale, y - 22 * BaseScreen.uiScale, 0, graphics);
        }
        if (this.firstStatusShown) {
            LandScreen.wgSprite.drawFrameUnchecked(0, x + (4 - shift * 6) * BaseScreen.uiScale, y - 22 * BaseScreen.uiScale, 0, graphics);
        }
    }
}
