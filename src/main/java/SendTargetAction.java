final class SendTargetAction implements Action {
    private final int value;

    SendTargetAction(int value) {
        this.value = value;
    }

    public final void execute() {
        NetworkClient.getInstance().sendNamedAction(MainCanvas.selection.target.getId(), this.value, 1);
        MainCanvas.closeMenu();
    }
}
