/**
 * Action that shows the reset confirmation prompt with a ResetGameAction attached.
 */
final class ShowIntroAction implements Action {

    public final void execute() {
        MainCanvas.showConfirm( GameTexts.resetConfirm, new ResetGameAction() );
    }

}
