/**
 * OK of a text prompt the server asked for (message 72): sends the typed text back with the
 * prompt's type.
 */
final class TextPromptAction implements Action {
    private final byte type;

    TextPromptAction(byte type) {
        this.type = type;
    }

    public final void execute() {
        Requests.getInstance().sendPromptAnswer(this.type, MainCanvas.inputDialog.textField.getText());
    }
}
