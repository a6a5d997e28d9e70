import java.util.Vector;

final class AutoChatMenuAction implements Action {
	@Override
	public final void execute() {
		Vector vector = new Vector();
		if (!AutoLoop.running) {
			vector.addElement(new MenuItem(GameTexts.dialogButtons[5], new AutoLoop(true)));
		} else {
			vector.addElement(new MenuItem(GameTexts.dialogButtons[6], new AutoLoop(false)));
		}
		vector.addElement(MainCanvas.cancelItem);
		MainCanvas.showMenu(GameTexts.autoChatTexts[1][0], vector);
	}
}
