/**
 * Submits the amount at the picker's selected index through Requests, then closes the menu.
 */
final class MenuSelectAction implements Action {

	private AmountPicker target;

	MenuSelectAction(AmountPicker target) {

		this.target = target;
	}

	public final void execute() {

		Requests.getInstance().submitAmount(AmountPicker.getAmounts(target)[AmountPicker.getSelectedIndex(target)]);
		MainCanvas.closeMenu();
	}

}
