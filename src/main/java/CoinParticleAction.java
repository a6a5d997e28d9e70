/**
 * Action that, only while World.selected is set, spawns coin particles for its item on the land
 * screen: kind 0 when the drop's flags equal 1, else kind 1.
 */
final class CoinParticleAction
implements Action {
    private LandScreen farmScreen;
    private final ItemDef item;
    private final ItemInfo drop;

    CoinParticleAction(LandScreen farmScreen, ItemDef item, ItemInfo drop) {
        this.farmScreen = farmScreen;
        this.item = item;
        this.drop = drop;
    }

    public final void execute() {
        if (World.selected != null) {
            int kind = this.drop.flags == 1 ? 0 : 1;
            this.farmScreen.spawnCoinParticles(this.item, kind);
        }
    }
}
