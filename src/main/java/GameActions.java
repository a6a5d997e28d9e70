/**
 * Item actions chosen in the item panel.
 */
public final class GameActions {

    /** Uses item actionId. */
    public static void perform(int actionId) {
        Requests.getInstance().useItem(actionId);
    }
}
