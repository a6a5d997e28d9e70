/**
 * Forwards the stored item index to Requests.selectItem when executed.
 */
final class SelectItemAction implements Action {

    private final int index;

    public SelectItemAction(int index) {
        this.index = index;
    }

    public final void execute() {
        Requests.getInstance().selectItem(index);
    }
}
