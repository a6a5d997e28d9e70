/**
 * Action that calls TutorialDialog.nextPage with the dialog given at construction.
 */
final class OpenBackAction implements Action {

    private TutorialDialog target;

    OpenBackAction( TutorialDialog target ) {
        this.target = target;
    }

    public final void execute() {
        TutorialDialog.nextPage( target );
    }

}
