/**
 * Menu action that runs only when InfoPanel accepts the pair. It then sends a combine request with
 * the first two objects' sprite ids, closes the popup and clears the panel's selected item. The
 * screen argument is not kept.
 */
final class CombineAction implements Action {
    private final Actor[] objects;

    CombineAction(InfoPanel screen, Actor[] objects) {
        this.objects = objects;
    }

    public final void execute() {
        if (InfoPanel.canCombine(this.objects)) {
            Requests.getInstance().combineItems(this.objects[0].spriteId, this.objects[1].spriteId);
            MainCanvas.closePopup();
            InfoPanel.getInstance();
            InfoPanel.selectedItem = null;
        }
    }
}
