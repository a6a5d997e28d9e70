/*
 * When run, builds the main popup menu: nine labelled items, each tied to its own action or
 * screen, are collected in a fixed order and shown by the shared PopupMenu aligned list, starting
 * at index 0.
 */
import java.util.Vector;

final class MainMenuBuilder implements Action {

	/**
	 * Nine entries are added in this fixed order and handed on in one Vector.
	 */
	public final void execute() {
		Vector items = new Vector();
		items.addElement(new MenuItem(GameTexts.miscTexts[2], new ModeAction(3)));
		items.addElement(new MenuItem(GameTexts.startLabel, new ModeAction(4)));
		items.addElement(new MenuItem(GameTexts.miscTexts[16], new AutoDiamondScreen()));
		items.addElement(new MenuItem(GameTexts.miscTexts[14], new UseItemAction(2)));
		items.addElement(new MenuItem(GameTexts.miscTexts[15], new UseItemAction(1)));
		items.addElement(new MenuItem(GameTexts.utilityMenus[0][1], new ChatMenuAction()));
		items.addElement(new MenuItem(GameTexts.staffTexts[1], new AddAccountAction()));
		items.addElement(new MenuItem(GameTexts.staffTexts[2], new AccountManager()));
		// Unlike the other entries, the logout label is a literal string and does not come from
		// GameTexts.
		items.addElement(new MenuItem("Đăng xuất", new LogoutAction()));
		PopupMenu.getInstance().showAlignedList(items, 0);
	}
}
