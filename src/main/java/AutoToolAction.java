/**
 * Main menu entry. The shop entry ("Cửa hàng"): the farm shop.
 */
final class AutoToolAction implements Action {
    public final void execute() {
        new OpenShopAction().execute();
    }
}
