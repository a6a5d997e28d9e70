/**
 * Run after a settings form hands the display back to the game canvas: the canvas goes back to
 * full-screen mode and is repainted.
 */
final class SettingsRefresh implements Action {

	public final void execute() {
		MainCanvas.canvas.setFullScreenMode(true);
		MainCanvas.canvas.repaint();
	}
}
