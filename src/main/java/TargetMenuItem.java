import javax.microedition.lcdui.Graphics;

final class TargetMenuItem extends MenuItem {

    private final ItemType target;
    private final int actionIndex;

    public TargetMenuItem(String text, Action action,
            ItemType target, int actionIndex) {
        super(text, action);
        this.target = target;
        this.actionIndex = actionIndex;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        target.draw(g, x + (InfoPanel.cellSize / 2),
                y + (InfoPanel.cellSize / 2));
    }

    public final void onSelect() {
        if (actionIndex == InfoPanel.selectedIndex) {
            InfoPanel.clear();
            InfoPanel.addLine(target.name);
            InfoPanel.addLine(new StringBuffer().append(GameTexts.priceLabel).append(
                    MainCanvas.formatPrice(target.cost, target.gemCost, false)).toString());
        }
    }
}
