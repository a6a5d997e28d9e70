/*
 * Builds a three-entry popup for auto chat: a start or stop entry chosen by MessageLooper.running,
 * an options entry, and an entry that opens a text page of help content.
 */
import java.util.Vector;

final class ChatMenuAction implements Action {
	public final void execute() {
		Vector items = new Vector();

		if (!MessageLooper.running) {
			items.addElement(new MenuItem(GameTexts.dialogButtons[5], new MessageLooper(true)));
		} else {
			items.addElement(new MenuItem(GameTexts.dialogButtons[6], new MessageLooper(false)));
		}

		items.addElement(new MenuItem(GameTexts.autoChatTexts[0][2], new ChatOptions()));
		items.addElement(new MenuItem(GameTexts.autoChatTexts[0][3],
				new OpenTextPageAction(GameTexts.autoChatTexts[0][0],
						GameTexts.autoChatTexts[0][4])));

		PopupMenu.getInstance().showAlignedList(items, 2);
	}
}
