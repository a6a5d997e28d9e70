import javax.microedition.lcdui.Graphics;

final class EntryItem extends MenuEntry {
  private final ItemStack entry;
  private final int mode;

  EntryItem(String var1, int var2, ItemStack var3, int var4) {
     super(var1, 12, var2);
     this.entry = var3;
     this.mode = var4;
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     GameData.getItemType((int)this.entry.id).drawIcon(var1, 7, var2 + ItemGrid.cellSize / 2, var3 + ItemGrid.cellSize / 2, 3);
  }

  public final void onSelect() {
     // The info panel shows label and quantity only while this entry's mode equals the selected
     // index.
     if (this.mode == ItemGrid.selectedIndex) {
        ItemGrid.clearInfo();
        ItemGrid.addInfoLine(this.entry.label);
        ItemGrid.addInfoLine((new StringBuffer()).append(GameTexts.quantityLabel).append(this.entry.count).toString());
     }

  }
}
