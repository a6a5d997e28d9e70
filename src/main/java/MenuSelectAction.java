/**
 * Submits the amount at the dialog's selected index, then closes the menu.
 */
final class MenuSelectAction implements Action {

	private AmountDialog target;

	MenuSelectAction(AmountDialog target) {

		this.target = target;
	}

	public final void execute() {

		Session.getInstance().submitAmount(AmountDialog.amountsOf(target)[AmountDialog.selectedIndexOf(target)]);
		MainCanvas.closeMenu();
	}

}
