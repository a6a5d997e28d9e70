final class RefreshInventoryAction implements Action {
    /**
     * Menu action that only triggers InfoPanel's static refresh.
     */
    public final void execute() {
        InfoPanel.getInstance().refresh();
    }
}
