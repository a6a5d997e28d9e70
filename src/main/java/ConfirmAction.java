/**
 * Action that accepts its confirm box only once ConfirmBox.isReady reports it ready.
 */
final class ConfirmAction implements Action {
	private ConfirmBox box;

	ConfirmAction(ConfirmBox box) {
		this.box = box;
	}

	public final void execute() {
		if (ConfirmBox.isReady(this.box)) {
			this.box.accept();
		}

	}
}
