/**
 * Main menu entry. The kitchen entry ("Nhà bếp"): the farm's product list.
 */
final class QuickToolAction implements Action {
    public final void execute() {
        new ShowProductListAction().execute();
    }
}
