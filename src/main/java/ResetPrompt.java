/**
 * Action that asks for confirmation and runs a ResetAction on acceptance.
 */
final class ResetPrompt implements Action {
	public final void execute() {
		MainCanvas.showConfirm(GameTexts.CONFIRM_RESET, new ResetAction());
	}
}
