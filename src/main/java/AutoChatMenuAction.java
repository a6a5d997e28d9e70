/*
 * Builds a menu whose first entry starts or stops AutoLoop depending on AutoLoop.running, followed
 * by the shared cancel item.
 */
import java.util.Vector;

final class AutoChatMenuAction implements Action {
	@Override
	public final void execute() {
		Vector items = new Vector();
		if (!AutoLoop.running) {
			items.addElement(new MenuItem(GameTexts.dialogButtons[5], new AutoLoop(true)));
		} else {
			items.addElement(new MenuItem(GameTexts.dialogButtons[6], new AutoLoop(false)));
		}
		items.addElement(MainCanvas.cancelItem);
		MainCanvas.showMenu(GameTexts.autoChatTexts[1][0], items);
	}
}
