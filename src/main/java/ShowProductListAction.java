/**
 * Action that opens the product list on the land screen.
 */
final class ShowProductListAction
    implements Action {

    public final void execute()
    {
        LandScreen.getInstance().showProductList();
    }
}
