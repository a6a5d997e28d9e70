import javax.microedition.lcdui.Graphics;

/**
 * Farm menu entry for an inventory stack: draws the seed's shop icon (frame 7), or the item
 * type's image for stacks that are not seeds, centred on the label position.
 */
final class InventoryMenuEntry extends MenuItem {
    private final ItemDef stack;

    InventoryMenuEntry(String text, Action action, ItemDef stack) {
        super(text, action);
        this.stack = stack;
    }

    public final void drawLabel(Graphics g, int x, int y) {
        SeedType seed;
        ItemType type;
        if ((seed = GameData.getSeed(this.stack.id)) != null) {
            seed.drawFrame(g, 7, x, y, 3);
        } else if ((type = LandScreen.getItemDef(this.stack.id)) != null) {
            type.draw(g, x, y);
        } else {
            super.drawLabel(g, x, y);
        }
    }
}
