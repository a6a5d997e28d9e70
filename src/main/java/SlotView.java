import javax.microedition.lcdui.Graphics;

/**
 * The character-look picker inside ItemSelectScreen's panel: the player preview, then two rows,
 * row 0 the body type (mode 1 or 2) and row 1 the style. Up/down move between the rows,
 * left/right change the selected row; the arrow on that side lights up for a few frames.
 * Keys are ignored while the chosen look is being sent (MainCanvas.waiting).
 */
public final class SlotView {

    private static final int FLASH_FRAMES = 4;

    public final void update() {
        if (MainCanvas.waiting) {
            return;
        }
        ItemSelectScreen screen = ItemSelectScreen.getInstance();
        if (MainCanvas.isKeyPressed(2)) {
            screen.setSelectedIndex(screen.selected - 1);
        } else if (MainCanvas.isKeyPressed(8)) {
            screen.setSelectedIndex(screen.selected + 1);
        } else if (MainCanvas.isKeyPressed(4)) {
            screen.moveSelection(-1);
            screen.countdown = FLASH_FRAMES;
        } else if (MainCanvas.isKeyPressed(6)) {
            screen.moveSelection(1);
            screen.blinkTimer = FLASH_FRAMES;
        }
    }

    /**
     * Draws relative to the panel's top-left corner (the caller translated g there) and restores
     * the untranslated graphics at the end. leftFlash/rightFlash light the arrows of the selected
     * row.
     */
    public final void draw(Graphics g, int selected, int mode, int leftFlash, int rightFlash) {
        TitlePanel panel = TitlePanel.getInstance();
        int centre = panel.width / 2;
        int rowHeight = BaseScreen.rowHeight + 4 * BaseScreen.uiScale;
        int previewY = TitlePanel.headerHeight + 70 * BaseScreen.uiScale;
        GameMidlet.player.draw(g, centre, previewY, false);

        String[] rows = {GameTexts.lookLabels[mode == 1 ? 0 : 1], GameTexts.lookLabels[2]};
        int y = previewY + 10 * BaseScreen.uiScale;
        for (int row = 0; row < rows.length; row++) {
            MainCanvas.font.drawString(g, rows[row], centre, y, 2);
            if (row == selected) {
                int arrowY = y + (MainCanvas.font.getLineHeight() - TitlePanel.fontA.tileHeight) / 2;
                TitlePanel.fontA.drawFrame(leftFlash > 0 ? 1 : 0, 8, arrowY, 0, 0, g);
                TitlePanel.fontA.drawFrame(rightFlash > 0 ? 1 : 0, panel.width - 8 - TitlePanel.fontA.tileWidth, arrowY, 2, 0, g);
            }
            y += rowHeight;
        }
        MainCanvas.resetClip(g);
    }
}
