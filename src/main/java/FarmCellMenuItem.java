import javax.microedition.lcdui.Graphics;

final class FarmCellMenuItem extends MenuItem {

    private final FarmItem farmCell;
    private final int cellIndex;

    public FarmCellMenuItem(String text, Action action, FarmItem cell, int index) {
        super(text, action);
        this.farmCell = cell;
        this.cellIndex = index;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        GameUtils.drawImage(g, farmCell.maxLevel, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
    }

    public final void onSelect() {
        if (cellIndex == InfoPanel.selectedIndex - ItemTable.items.length && InfoPanel.visible) {
            InfoPanel.clear();
            InfoPanel.addLine(new StringBuffer().append(farmCell.label).append("(").append(farmCell.value).append(
                    GameTexts.unitSuffix).append(")").toString());
            InfoPanel.addLine(
                    new StringBuffer().append(GameTexts.pricePrefix).append(
                            MainCanvas.formatPrice(farmCell.range[0], farmCell.range[1], false)).toString());
            InfoPanel.addLine(farmCell.description);
            InfoPanel.addLine(FarmManager.getHint());
        }
    }
}
