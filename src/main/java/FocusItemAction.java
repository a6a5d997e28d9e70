final class FocusItemAction implements Action {
    private final SpriteObject item;

    /**
     * The screen argument is not stored. Selection goes through InfoPanel's static method by
     * frame index.
     */
    FocusItemAction(InfoPanel screen, SpriteObject item) {
        this.item = item;
    }

    public final void execute() {
        InfoPanel.selectItem(this.item.frameIndex);
    }
}
