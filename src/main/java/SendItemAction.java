/**
 * Menu action that sends this sprite's frameIndex with quantity 1 through
 * ActionMessages.sendWriteShortByte.
 */
final class SendItemAction implements Action {
    private final SpriteObject item;

    SendItemAction(SpriteObject item) {
        this.item = item;
    }

    public final void execute() {
        ActionMessages.getInstance().sendWriteShortByte(this.item.frameIndex, 1);
    }
}
