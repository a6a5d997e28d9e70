/**
 * A tab of a server page: the page mode and the tab index sent with the page request.
 */
public final class PageTab {

    public int uiMode;
    public int tabIndex;
}
