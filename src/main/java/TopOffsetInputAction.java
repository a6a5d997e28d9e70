final class TopOffsetInputAction
implements Action {
    private OffsetScreen screen;

    TopOffsetInputAction(OffsetScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        try {
            // Any parse failure, including non-numeric text, leaves topOffset unchanged and skips
            // the refresh.
            this.screen.topOffset = Integer.parseInt(MainCanvas.inputForm.field.getText());
        }
        catch (Exception exception) {
            return;
        }
        this.screen.refresh();
    }
}
