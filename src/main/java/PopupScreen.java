public abstract class PopupScreen extends Screen {
	/**
	 * Registers only as the popup. Screens.current stays unchanged, so the underlying screen keeps
	 * painting its chrome.
	 */
	public final void activate() {
		Screens.popup = this;
	}
}
