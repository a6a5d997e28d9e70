/**
 * A step of the care tour for one need of an animal (0 dirty, 1 sick): uses the first care item
 * (category 4) on it and moves the tour on. Without such an item the tour ends.
 */
final class CareAction implements Action {
    private final LandScreen owner;
    private final SceneObject target;
    private final int need;

    CareAction(LandScreen owner, SceneObject target, int need) {
        this.owner = owner;
        this.target = target;
        this.need = need;
    }

    public final void execute() {
        for (int i = 0; i < LandScreen.placedItems.size(); ++i) {
            ItemDef stack = (ItemDef) LandScreen.placedItems.elementAt(i);
            ItemType type = LandScreen.getItemDef(stack.id);
            if (type != null && type.grade == 4 && stack.count > 0) {
                Requests.getInstance().requestUseItem(LandScreen.landId, this.target.spriteId, stack.id);
                this.target.needs[this.need] = false;
                this.owner.onPopupCommand(10, -1);
                return;
            }
        }
        this.owner.onCommand(8, -1);
        MainCanvas.showMessage(GameTexts.itemMissingText);
    }
}
