import javax.microedition.lcdui.Graphics;

final class StockEntry extends MenuItem {
    private int kind = 0;
    private Item item;

    public StockEntry(String label, Action action, int kind, Item item) {
        super(label, action);
        this.kind = kind;
        this.item = item;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        // Ids below 50 use frame 7 of their own sprite, and higher ids draw their item type's
        // image, both centred in the cell.
        if (item.id < 50) {
            Icons.getSprite((int) item.id).drawFrame(g, 7, x + ItemScreen.cellSize / 2, y + ItemScreen.cellSize / 2, 3);
        } else {
            int centerX = x + ItemScreen.cellSize / 2;
            int centerY = y + ItemScreen.cellSize / 2;
            Images.draw(g, Icons.getItemType(item.id).imageId, centerX, centerY, 3);
        }
    }

    public final void onSelect() {
        // Fills the info panel only when the entry belongs to the kind currently shown.
        if (kind == ItemScreen.currentKind) {
            ItemScreen.clearInfo();
            ItemScreen.addInfoLine(item.label);
            ItemScreen.addInfoLine(GameTexts.countLabel + item.count);
            // The total price is bounds[0] times count, so 25 for each of 4 items gives 100.
            ItemScreen.addInfoLine(GameTexts.priceLabel + MainCanvas.formatMoney(item.bounds[0] * item.count) + GameTexts.currencySuffix);
            ItemScreen.addInfoLine(FieldView.getStatusLine());
        }
    }
}
