/**
 * Selects the entry at the stored index in the shared popup menu's entries, unless the UI mode is
 * 2.
 */
final class ListSelectAction
        implements Action {
    private final int index;

    ListSelectAction(PopupMenu menu, int index) {
        this.index = index;
    }

    public final void execute() {
        if (MainCanvas.uiMode != 2) {
            PopupMenu.select(PopupMenu.entries[this.index]);
        }
    }
}
