/**
 * Base for popups: activating one registers it as MainCanvas.popup and leaves the current screen
 * unchanged.
 */
public abstract class PopupScreen extends FrameScreen {
	public final void activate() {
		MainCanvas.popup = this;
	}
}
