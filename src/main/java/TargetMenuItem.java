import javax.microedition.lcdui.Graphics;

final class TargetMenuItem extends MenuItem {

    private final TargetItem target;
    private final int actionIndex;

    public TargetMenuItem(String text, Action action,
            TargetItem target, int actionIndex) {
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
            InfoPanel.addLine(target.label);
            InfoPanel.addLine(new StringBuffer().append(GameTexts.pricePrefix).append(
                    MainCanvas.formatPrice(target.offsetX, target.offsetY, false)).toString());
        }
    }
}
