/**
 * Throws feed from a stack for the animals of one kind: flags 1 (pen animals) use particle queue
 * 0, every other kind queue 1 (the pond).
 */
final class ThrowFeedAction implements Action {
    private final LandScreen owner;
    private final ItemDef stack;
    private final int kind;

    ThrowFeedAction(LandScreen owner, ItemDef stack, int kind) {
        this.owner = owner;
        this.stack = stack;
        this.kind = kind;
    }

    public final void execute() {
        this.owner.spawnCoinParticles(this.stack, this.kind == 1 ? 0 : 1);
    }
}
