/**
 * Requests the page given by the tab's UI mode and tab index.
 */
final class RequestPageAction
        implements Action {
    private PageTab tab;

    RequestPageAction(PageTab tab) {
        this.tab = tab;
    }

    public final void execute() {
        Requests.getInstance().requestPage(this.tab.uiMode, this.tab.tabIndex);
    }
}
