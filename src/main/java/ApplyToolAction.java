/**
 * Uses a tool on a plot: starts the matching swing (category 1 swings like 2; category 7 has no
 * swing) and sends the use to the server.
 */
final class ApplyToolAction implements Action {
    private final LandScreen owner;
    private final ItemType type;
    private final int cell;

    ApplyToolAction(LandScreen owner, ItemType type, int cell) {
        this.owner = owner;
        this.type = type;
        this.cell = cell;
    }

    public final void execute() {
        if (this.type.grade != 7) {
            LandScreen.callSetAction(this.owner, (byte) (this.type.grade == 1 ? 2 : this.type.grade), this.type.id);
        }
        Requests.getInstance().requestUseItem(LandScreen.landId, this.cell, this.type.id);
    }
}
