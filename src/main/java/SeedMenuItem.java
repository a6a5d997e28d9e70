import javax.microedition.lcdui.Graphics;

/**
 * A seed in the farm's plant menu: command 5 with the seed's index in the inventory, drawn as the
 * seed's icon frame.
 */
final class SeedMenuItem extends MenuItem {
    private final ItemDef stack;

    SeedMenuItem(String label, int index, ItemDef stack) {
        super(label, 5, index);
        this.stack = stack;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        SeedType seed = GameData.getSeed(this.stack.id);
        if (seed != null) {
            seed.drawFrame(g, 7, x, y, 3);
        } else {
            super.drawLabel(g, x, y);
        }
    }
}
