final class SendTargetAction implements MenuAction {
    private final int value;

    SendTargetAction(int value) {
        this.value = value;
    }

    public final void execute() {
        NetworkClient.getInstance().sendNamedAction(Game.selection.target.getId(), this.value, 1);
        Game.closeMenu();
    }
}
