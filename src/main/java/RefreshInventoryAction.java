final class RefreshInventoryAction implements Action {
    /**
     * Menu action that only triggers InventoryScreen's static refresh.
     */
    public final void execute() {
        InventoryScreen.refresh();
    }
}
