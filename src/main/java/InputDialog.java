/*
 * Shows a modal text-entry dialog: a framed box with the message wrapped into lines, an optional
 * icon, and an input field placed just above the soft key bar. Either show overload calls init to
 * size the box, wrap the text and build a fresh field with a cancel item, then adds an OK item and
 * registers the dialog as MainCanvas.dialog. Command id 120 closes the dialog, and any other
 * command is passed to the current screen. Call setIcon after show, because init clears the icon
 * and resets boxHeight.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InputDialog extends FrameScreen {
	public InputField textField;
	private String[] lines;
	private Image icon;
	private int boxWidth;
	private int boxHeight;
	private Action action;

	public InputDialog() {
		this.textField = new InputField();
		this.textField.drawBackground = false;
	}

	public final void setIcon(final Image icon) {
		this.icon = icon;
		// The box grows by the icon height so the icon fits between the text and the field, but
		// init resets boxHeight, so an icon set before show is lost.
		this.boxHeight += icon.getHeight();
		this.layout();
	}

	public final void layout() {
		this.textField.x = MainCanvas.centerX - this.textField.width / 2;
		// This reduces to softKeys[0].originY - 13 - height, so the field's bottom sits 13 px
		// above the soft keys; with originY 300 and height 20, y is 267.
		this.textField.y = MainCanvas.screenHeight - (MainCanvas.screenHeight - MainCanvas.softKeys[0].originY + 5) - this.textField.height - 8;
	}

	public final void show(final String message, final int commandId, final int inputMode) {
		this.init(message, inputMode);
		this.thirdItem = new MenuItem(GameTexts.okLabel, commandId);
		MainCanvas.dialog = this;
		this.textField.setFocused(true);
	}

	private void init(final String message, final int inputMode) {
		this.icon = null;
		this.boxWidth = MainCanvas.screenWidth - 40;
		this.boxHeight = 70 * BaseScreen.uiScale;
		// The width starts at screenWidth - 40, shrinks to the message width plus 20, and never
		// drops below half the screen: on a 240 px screen a 60 px message gives 80, which is then
		// raised to 120.
		if (MainCanvas.font.getWidth(message) + 20 < this.boxWidth) {
			this.boxWidth = MainCanvas.font.getWidth(message) + 20;
		}
		if (this.boxWidth < MainCanvas.screenWidth / 2) {
			this.boxWidth = MainCanvas.screenWidth / 2;
		}
		// Wrapping at boxWidth - 20 leaves a 10 px margin on each side inside the frame.
		this.lines = MainCanvas.font.splitLines(message, this.boxWidth - 20);
		(this.textField = new InputField()).drawBackground = false;
		this.textField.width = this.boxWidth - 10;
		this.layout();
		this.textField.setText("");
		this.textField.setInputMode(inputMode);
		this.firstItem = new MenuItem(GameTexts.cancelLabel, 120);
		MainCanvas.dialog = this;
	}

	public final void show(final String message, final Action action, final int inputMode) {
		this.init(message, inputMode);
		this.action = action;
		this.thirdItem = new MenuItem(GameTexts.okLabel, this.action);
		MainCanvas.dialog = this;
		this.textField.setFocused(true);
	}

	public final void paint(final Graphics graphics) {
		MainCanvas.paintOverlay(graphics);
		MainCanvas.painter.drawFrame(graphics, MainCanvas.centerX - this.boxWidth / 2, MainCanvas.screenHeight - this.boxHeight - (MainCanvas.screenHeight - MainCanvas.softKeys[0].originY + 5), this.boxWidth, this.boxHeight, 0);
		// This starts the text so the block of lines is centred vertically in the part of the box
		// above the field, moving up half a row for each two lines.
		int lineY = MainCanvas.screenHeight - this.boxHeight - (MainCanvas.screenHeight - MainCanvas.softKeys[0].originY + 5) + (this.boxHeight - this.textField.height - 8) / 2 - (this.lines.length >> 1) * BaseScreen.rowHeight - BaseScreen.rowHeight / 2;
		if (this.icon != null) {
			// Anchor 3 is HCENTER|VCENTER, so the icon is centred horizontally just above the
			// field.
			graphics.drawImage(this.icon, MainCanvas.centerX, this.textField.y - this.icon.getHeight() / 2 - 5 * BaseScreen.uiScale, 3);
			lineY -= this.icon.getHeight() / 2;
		}
		for (int i = 0; i < this.lines.length; ++i) {
			MainCanvas.font.drawString(graphics, this.lines[i], MainCanvas.centerX, lineY, 2);
			lineY += BaseScreen.rowHeight;
		}
		this.textField.paint(graphics);
		// On pointer devices the dialog paints its own command bar with all three items and skips
		// the frame's soft key painting.
		if (MainCanvas.hasPointer) {
			MainCanvas.paintOverlay(graphics);
			MainCanvas.painter.paintCommandBar(graphics);
			MainCanvas.painter.paintCommands(graphics, this.firstItem, this.thirdItem, this.secondItem);
			return;
		}
		super.paint(graphics);
	}

	@Override
	public final void onCommand(final int command, final int param) {
		switch (command) {
			// 120 is the cancel id given to firstItem in init(); it only closes the dialog.
			case 120: {
				MainCanvas.dialog = null;
				break;
			}
			default: {
				MainCanvas.currentScreen.onCommand(command, param);
				break;
			}
		}
	}

	@Override
	public final void onKeyPressed(final int keyCode) {
		this.textField.keyPressed(keyCode);
	}

	@Override
	public final void update() {
		this.textField.update();
		if (this.textField.isFocused()) {
			// The middle command follows whatever the focused field currently offers.
			this.secondItem = this.textField.getCommand();
		}
		// While the pointer is down, the painter handles the command hit tests and the base update
		// is skipped.
		if (MainCanvas.hasPointer && MainCanvas.pointerState != 0) {
			MainCanvas.painter.updateCommands(this.firstItem, this.thirdItem, this.secondItem);
			return;
		}
		super.update();
	}
}
