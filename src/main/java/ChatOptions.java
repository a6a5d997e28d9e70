/*
 * Shows a two-entry popup list, aligned with 2: the first entry runs a PlayerNameScreen, the
 * second an AutoChatSetupAction with byte 1.
 */
import java.util.Vector;

final class ChatOptions implements Action {

	public final void execute() {
		Vector menuItems;
		(menuItems = new Vector()).addElement(new MenuItem(GameTexts.autoChatTexts[0][10], new PlayerNameScreen()));
		menuItems.addElement(new MenuItem(GameTexts.autoChatTexts[0][11], new AutoChatSetupAction((byte) 1)));
		PopupMenu.getInstance().showAlignedList(menuItems, 2);
	}
}
