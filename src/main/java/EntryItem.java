import javax.microedition.lcdui.Graphics;

final class EntryItem extends MenuItem {
  private final ItemDef entry;
  private final int mode;

  EntryItem(String var1, int var2, ItemDef var3, int var4) {
     super(var1, 12, var2);
     this.entry = var3;
     this.mode = var4;
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     GameData.getSeed((int)this.entry.id).drawFrame(var1, 7, var2 + InfoPanel.cellSize / 2, var3 + InfoPanel.cellSize / 2, 3);
  }

  public final void onSelect() {
     // The info panel shows label and quantity only while this entry's mode equals the selected
     // index.
     if (this.mode == InfoPanel.selectedIndex) {
        InfoPanel.clear();
        InfoPanel.addLine(this.entry.label);
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.quantityLabel).append(this.entry.count).toString());
     }

  }
}
