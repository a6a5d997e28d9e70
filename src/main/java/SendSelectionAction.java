final class SendSelectionAction implements Action {
    private ChoiceScreen screen;

    SendSelectionAction(ChoiceScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        // Sends the selected choice's kind with the typed text; selectedIndex must index into
        // choices.
        Choice choice = (Choice) this.screen.choices.elementAt(this.screen.selectedIndex);
        Connection.getInstance().sendByteStringMessage(this.screen.entries, choice.kind, MainCanvas.textInput.field.getString());
        MainCanvas.closeDialog();
    }
}
