import javax.microedition.lcdui.Graphics;

final class EntryItem extends MenuItem {
  private final ItemDef entry;
  private final int index;

  EntryItem(String label, int param, ItemDef entry, int index) {
     super(label, 12, param);
     this.entry = entry;
     this.index = index;
  }

  public final void drawLabel(Graphics g, int x, int y) {
     GameData.getSeed((int)this.entry.id).drawFrame(g, 7, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
  }

  public final void onSelect() {
     // The info panel shows label and quantity only while this entry's index equals the selected
     // index.
     if (this.index == InfoPanel.selectedIndex) {
        InfoPanel.clear();
        InfoPanel.addLine(this.entry.label);
        InfoPanel.addLine((new StringBuffer()).append(GameTexts.quantityLabel).append(this.entry.count).toString());
     }

  }
}
