/**
 * Close soft key of the tutorial box: drops the box and lets go of the camera, as the last page
 * does; the step counters keep their values.
 */
final class TutorialCloseAction implements Action {

	public final void execute() {
		TutorialDialog.active = false;
		MainCanvas.tutorial = null;
		Camera.following = false;
	}
}
