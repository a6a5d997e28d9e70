/**
 * Runs the item request chosen by mode. Mode 2 transfers the entry's item to the target with 1 as
 * the first argument, and mode 3 with 0. Any other mode applies the item, passing the mode as a
 * byte. Every path then closes the popup.
 */
final class TransferItemAction implements Action {
    private final int mode;
    private final int target;
    private final InventoryEntry entry;

    TransferItemAction(int mode, int target, InventoryEntry entry) {
        this.mode = mode;
        this.target = target;
        this.entry = entry;
    }

    public final void execute() {
        if (this.mode == 2) {
            Requests.getInstance().transferItem(1, this.target, this.entry.itemId);
        } else if (this.mode == 3) {
            Requests.getInstance().transferItem(0, this.target, this.entry.itemId);
        } else {
            Requests.getInstance().applyItem(this.entry.itemId, (byte) this.mode);
        }
        MainCanvas.closePopup();
    }
}
