final class EnterDialogAction implements Callback {

    public final void execute() {
        ConfirmDialog.getInstance().enter();
    }
}
