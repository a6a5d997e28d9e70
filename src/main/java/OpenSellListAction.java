/**
 * Menu action that opens the sell list through the ItemManager singleton.
 */
final class OpenSellListAction implements Action {
	@Override
	public final void execute() {
		ItemManager.getInstance().openSellList();
	}
}
