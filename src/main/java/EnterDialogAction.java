/**
 * Action that activates the shared amount-picker instance when executed.
 */
final class EnterDialogAction implements Action {

    public final void execute() {
        AmountPicker.getInstance().activate();
    }
}
