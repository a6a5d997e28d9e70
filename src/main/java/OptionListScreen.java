/*
 * A centred dialog that lists OptionItem rows with one selected at a time, each row having a one-
 * or two-line label on its left. init must run before update, paint or key handling, because it
 * sets the items array and works out the frame and every row's position from the shared layout
 * metrics. Keys 2 and 8 move the selection with wraparound, refreshSelection makes the selected
 * row's item the third soft key, and key presses go to the selected row. Command 0 clears the menu
 * and every other command goes to the current screen.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionListScreen extends FrameScreen {

	public static OptionListScreen instance;

	private OptionItem[] items;
	private String title;
	private int originX;
	private int originY;
	/**
	 * The width grows by 88 for each device level; the constructor centres it once using the
	 * screen width at that time.
	 */
	private int width = 200 + (MainCanvas.deviceLevel * 88);
	private int height;
	private int selectedIndex;
	private int contentWidth;
	private String[][] labels;
	
	public OptionListScreen() {
		this.originX = (MainCanvas.screenWidth - this.width) / 2;
	}

	public static OptionListScreen getInstance() {
		if (instance == null)
			instance = new OptionListScreen();
		return instance;
	}

	public final void onCommand(int code, int param) {
		switch (code) {
		case 0:
			MainCanvas.menu = null;
			return;
		default:
			MainCanvas.currentScreen.onCommand(code, param);
			return;
		}
	}

	public final void init(OptionItem[] items, String title, String[][] strings, MenuItem closeItem) {

		this.firstItem = new MenuItem(GameTexts.backLabel, 0);
		this.secondItem = closeItem;

		this.title = title;
		this.items = items;
		this.labels = strings;
		this.selectedIndex = 0;
		
		// Each row reserves twice the first item's rowHeight, so items must not be empty. For
		// example, frameDelay 10, lineGap 5, rowHeight 20 and three items of rowHeight 15 at level
		// 0 give 10+5+20+90 = 125.
		this.height = FrameScreen.frameDelay + BaseScreen.lineGap
				+ BaseScreen.rowHeight + items[0].rowHeight * 2
				* items.length + MainCanvas.deviceLevel * 12;
		
		this.originY = (MainCanvas.screenHeight - MainCanvas.topBarHeight - this.height) / 2;

		for (int i = 0; i < items.length; i++) {
			// The value column gets the width left after padding and the first label's width, and
			// its right edge sits 10 per level inside the frame; rows step down by two item
			// heights each.
			items[i].columnWidth = this.width - 40 * (MainCanvas.deviceLevel + 1)
					- MainCanvas.font.getWidth(strings[0][0]);
			
			items[i].rightX = this.originX + this.width
					- items[i].columnWidth - 10 * (MainCanvas.deviceLevel + 1);
			items[i].rowY = this.originY + TitlePanel.headerHeight
					+ BaseScreen.lineGap + BaseScreen.rowHeight
					+ items[0].rowHeight * 2 * i;
		}

		// The title box is the title width plus 20 scaled, but never less than 50 plus 20 scaled.
		this.contentWidth = MainCanvas.font.getWidth(title) + 20 * BaseScreen.uiScale;
		if (this.contentWidth < 50 + 20 * BaseScreen.uiScale) {
			this.contentWidth = 50 + 20 * BaseScreen.uiScale;
		}

		refreshSelection();
	}

	public final void update() {		
		// Every row updates each frame before the selection keys are read.
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].update();
		}

		boolean selectionChanged = false;
		
		if (MainCanvas.isKeyPressed(2)) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = items.length - 1;
			}
			selectionChanged = true;
		} else if (MainCanvas.isKeyPressed(8)) {
			selectedIndex++;
			if (selectedIndex > items.length - 1) {
				selectedIndex = 0;
			}
			selectionChanged = true;
		}
		
		if (selectionChanged) {
			refreshSelection();
		}

		super.update();
	}

	private void refreshSelection() {
		// Clearing every row before setting one keeps exactly one row selected.
		for (int i = 0; i < items.length; i++) {
			items[i].setSelected(false);
		}
		
		items[this.selectedIndex].setSelected(true);
		this.thirdItem = items[this.selectedIndex].getItem();
	}

	public final void onKeyPressed(int keyCode) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].isSelected()) {
				items[i].handleKey(keyCode);
			}
		}
		super.onKeyPressed(keyCode);
	}
	
	public final void paint(Graphics g) {
		MainCanvas.drawBackground(g);

		MainCanvas.painter.drawShape(g, originX, originY, height, width, 0, 0,
				TitlePanel.getInstance().itemHeight, contentWidth, TitlePanel.headerHeight, 1, 1,
				TitlePanel.getInstance().itemTimes, TitlePanel.getInstance().itemFlags, title);
		
		for (int i = 0; i < items.length; i++) {
			
			g.setClip(originX + 4 * BaseScreen.uiScale,
					originY,
					width - 8 * BaseScreen.uiScale, height);
			
			// Labels start 5 pixels inside the left edge and start further left only when they are
			// too wide to end 5 pixels before the column; the clip then cuts them.
			int labelX = items[i].rightX
					- MainCanvas.font
							.getWidth(labels[i][0]) - 5;
			
			if (labelX > originX + 4 * BaseScreen.uiScale + 5) {
				labelX = originX + 4 * BaseScreen.uiScale + 5;
			}
			
			byte lineCount = 2;
			if (labels[i][1].equals("")) {
				lineCount = 1;
			}
			
			// Lines are centred on the row. With item rowHeight 30 and BaseScreen.rowHeight 20,
			// two lines are drawn at rowY-5 and rowY+15.
			for (int k = 0; k < lineCount; k += 1) {
				MainCanvas.font.drawString(g, labels[i][k],
						labelX,
						items[i].rowY + items[i].rowHeight / 2
								- BaseScreen.rowHeight * lineCount / 2
								+ BaseScreen.rowHeight * k,
								0);
			}
			
			items[i].paint(g);
		}
		super.paint(g);
	}
}
