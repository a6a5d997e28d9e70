/**
 * Sends the screen's entries, the kind of the choice at selectedIndex and the input dialog's text,
 * then closes the dialog; selectedIndex must index choices.
 */
final class SendSelectionAction implements Action {
    private ChoiceScreen screen;

    SendSelectionAction(ChoiceScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        ChoiceEntry choice = (ChoiceEntry) this.screen.choices.elementAt(this.screen.selectedIndex);
        GameMessages.getInstance().sendByteStringMessage(this.screen.entries, choice.kind, MainCanvas.inputDialog.textField.getText());
        MainCanvas.closeDialog();
    }
}
