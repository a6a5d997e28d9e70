/**
 * Opens the farm shop's price dialog for one item (type 0 seed, 2 building, 4 item type).
 */
final class ShopDialogAction implements Action {
    private final int id;
    private final int type;

    ShopDialogAction(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public final void execute() {
        LandScreen.getInstance().showItemDialog(this.id, this.type);
    }
}
