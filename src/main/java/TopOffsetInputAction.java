/**
 * Action that parses the input dialog's text into the screen's topOffset, then closes the dialog
 * and refreshes; on a parse failure the dialog stays open and topOffset is unchanged.
 */
final class TopOffsetInputAction
implements Action {
    private ChoiceScreen screen;

    TopOffsetInputAction(ChoiceScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        try {
            this.screen.topOffset = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
        }
        catch (Exception exception) {
            return;
        }
        MainCanvas.closeDialog();
        this.screen.refresh();
    }
}
