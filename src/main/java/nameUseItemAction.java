final class nameUseItemAction implements Action {
    private final short itemId;

    nameUseItemAction(short itemId) {
        this.itemId = itemId;
    }

    /**
     * The popup closes whatever the outcome of the use request.
     */
    public final void execute() {
        Requests.getInstance().useItem(this.itemId, -1);
        MainCanvas.closePopup();
    }
}
