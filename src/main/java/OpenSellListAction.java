/**
 * Menu action that opens the sell list through the LandScreen singleton.
 */
final class OpenSellListAction implements Action {
	@Override
	public final void execute() {
		LandScreen.getInstance().openSellList();
	}
}
