/**
 * Sends the screen's entries, its topOffset narrowed to a byte, and the input dialog's text, then
 * closes the dialog.
 */
final class SendOptionAction implements Action {
    private ChoiceScreen option;

    SendOptionAction(ChoiceScreen screen) {
        this.option = screen;
    }

    public final void execute() {
        GameMessages.getInstance().sendByteStringMessage(this.option.entries, (byte) this.option.topOffset, MainCanvas.inputDialog.textField.getText());
        MainCanvas.closeDialog();
    }
}
