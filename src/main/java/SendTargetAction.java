/**
 * Closes the dialog, then sends the input dialog's text with the stored value and 1 through
 * ActionMessages.
 */
final class SendTargetAction implements Action {
    private final int value;

    SendTargetAction(int value) {
        this.value = value;
    }

    public final void execute() {
        MainCanvas.closeDialog();
        ActionMessages.getInstance().sendNamedAction(MainCanvas.inputDialog.textField.getText(), this.value, 1);
    }
}
