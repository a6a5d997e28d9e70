final class SelectItemAction implements Action {
    private final SpriteFrame item;

    SelectItemAction(Inventory inventory, SpriteFrame items) {
        this.item = items;
    }

    public final void execute() {
        // Selects by the frame's index, not by the frame object.
        Inventory.selectFrame(item.frameIndex);
    }
}
