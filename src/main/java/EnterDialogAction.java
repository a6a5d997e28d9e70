final class EnterDialogAction implements Action {

    public final void execute() {
        ConfirmDialog.getInstance().enter();
    }
}
