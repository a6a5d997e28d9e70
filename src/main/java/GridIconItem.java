import javax.microedition.lcdui.Graphics;

final class GridIconItem extends MenuItem {

	private final int iconIndex;

	GridIconItem(String label, int command, int iconIndex) {
		super(label, command);
		this.iconIndex = iconIndex;
	}

	GridIconItem(String label, Action action, int iconIndex) {
		super(label, action);
		this.iconIndex = iconIndex;
	}

	public final void drawLabel(Graphics g, int x, int y) {
		// iconIndex counts down the sheet's vertical strips of tileCount frames: with 8 frames a
		// strip, index 19 is strip (column) 2, frame (row) 3.
		PopupMenu.iconSheet.drawCellAnchored(this.iconIndex / PopupMenu.iconSheet.tileCount, this.iconIndex % PopupMenu.iconSheet.tileCount, x, y,
				Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
