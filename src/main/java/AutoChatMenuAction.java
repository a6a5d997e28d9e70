import java.util.Vector;

final class AutoChatMenuAction implements Action {
	@Override
	public final void apply() {
		Vector vector = new Vector();
		if (!AutoChatAction.running) {
			vector.addElement(new MenuItem(DialogTexts.dialogButtons[5], new AutoChatAction(true)));
		} else {
			vector.addElement(new MenuItem(DialogTexts.dialogButtons[6], new AutoChatAction(false)));
		}
		vector.addElement(MainCanvas.cancelItem);
		MainCanvas.showList(DialogTexts.autoChatTexts[1][0], vector);
	}
}
