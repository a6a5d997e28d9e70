final class ListSelectAction
        implements Action {
    private final int index;

    ListSelectAction(ListMenu menu, int index) {
        this.index = index;
    }

    public final void execute() {
        // Selection is ignored while the canvas is in mode 2.
        if (GameMidlet.canvas.mode != 2) {
            ListMenu.select(ListMenu.entries[this.index]);
        }
    }
}
