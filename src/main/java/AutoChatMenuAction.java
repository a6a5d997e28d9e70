import java.util.Vector;

final class AutoChatMenuAction implements Action {
	@Override
	public final void execute() {
		Vector vector = new Vector();
		if (!AutoChatAction.running) {
			vector.addElement(new MenuItem(GameTexts.dialogButtons[5], new AutoChatAction(true)));
		} else {
			vector.addElement(new MenuItem(GameTexts.dialogButtons[6], new AutoChatAction(false)));
		}
		vector.addElement(MainCanvas.cancelItem);
		MainCanvas.showMenu(GameTexts.autoChatTexts[1][0], vector);
	}
}
