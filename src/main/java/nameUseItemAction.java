final class nameUseItemAction implements Action {
    private final short itemId;

    nameUseItemAction(short itemId) {
        this.itemId = itemId;
    }

    /**
     * The popup closes whatever the outcome of the use request.
     */
    public final void execute() {
        nameItemService.getInstance().useItem(this.itemId, -1);
        nameScreen.getInstance().popup.close();
    }
}
