import javax.microedition.lcdui.Graphics;

final class GridIconItem extends MenuItem {

	private final int iconIndex;

	GridIconItem(String label, int command, int iconIndex) {
		super(label, command);
		this.iconIndex = iconIndex;
	}

	public final void drawLabel(Graphics g, int x, int y) {
		// iconIndex picks a frame in row-major order: with 8 columns, index 19 is row 2, column 3.
		MenuScreen.fontSet.drawFrame(this.iconIndex / MenuScreen.fontSet.columns, this.iconIndex % MenuScreen.fontSet.columns, x, y,
				Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
