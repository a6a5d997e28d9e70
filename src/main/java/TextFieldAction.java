/**
 * The input entry of HandlerSwitcher.showForm. Selecting it opens the input dialog prefilled with
 * the form's text; its OK keeps the typed text in GameData.pendingText, which the form's OK entry
 * (SendPendingTextAction) sends.
 */
final class TextFieldAction implements Action {

    private final String content;
    private final InputDialog dialog;

    TextFieldAction(String content) {
        this(content, null);
        GameData.pendingText = content;
    }

    private TextFieldAction(String content, InputDialog dialog) {
        this.content = content;
        this.dialog = dialog;
    }

    public final void execute() {
        if (this.dialog == null) {
            InputDialog input = MainCanvas.inputDialog;
            input.show(this.content, new TextFieldAction(this.content, input), 0);
            input.textField.setText(GameData.pendingText);
        } else {
            GameData.pendingText = this.dialog.textField.getText();
            MainCanvas.dialog = null;
        }
    }
}
