final class ResetPrompt implements Action {
	public final void run() {
		// Reset happens only if the user accepts the confirmation.
		Screens.showConfirm(Res.CONFIRM_RESET, new ResetAction());
	}
}
