final class OpenBackAction implements Action {

    private DialogBox target;

    OpenBackAction( DialogBox target ) {
        this.target = target;
    }

    public final void execute() {
        DialogBox.advanceLine( target );
    }

}
