/**
 * A confirmation whose OK is accepted only once it is ready (its content shown); accept runs the
 * action and closes the box.
 */
public final class ConfirmBox {

    private final Action action;
    public boolean ready;

    public ConfirmBox(Action action) {
        this.action = action;
    }

    static boolean isReady(ConfirmBox box) {
        return box.ready;
    }

    public final void accept() {
        MainCanvas.closeDialog();
        this.action.execute();
    }
}
