final class SendItemAction implements Action {
    private final GameItem item;

    SendItemAction(GameItem item) {
        this.item = item;
    }

    public final void execute() {
        // Sends the item's frame index with value 1. No menu is closed here.
        NetworkClient.getInstance().sendWriteShortByte(this.item.frameIndex, 1);
    }
}
