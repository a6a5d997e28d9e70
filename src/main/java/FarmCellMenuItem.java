import javax.microedition.lcdui.Graphics;

final class FarmCellMenuItem extends MenuItem {

    private final ItemInfo farmCell;
    private final int cellIndex;

    public FarmCellMenuItem(String text, Action action, ItemInfo cell, int index) {
        super(text, action);
        this.farmCell = cell;
        this.cellIndex = index;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        Icons.drawImage(g, farmCell.maxLevel, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
    }

    public final void onSelect() {
        if (cellIndex == InfoPanel.selectedIndex - GameData.seeds.length && InfoPanel.visible) {
            InfoPanel.clear();
            InfoPanel.addLine(new StringBuffer().append(farmCell.label).append("(").append(farmCell.value).append(
                    GameTexts.unitSuffix).append(")").toString());
            InfoPanel.addLine(
                    new StringBuffer().append(GameTexts.priceLabel).append(
                            MainCanvas.formatPrice(farmCell.range[0], farmCell.range[1], false)).toString());
            InfoPanel.addLine(farmCell.description);
            InfoPanel.addLine(GameTexts.infoFooter);
        }
    }
}
