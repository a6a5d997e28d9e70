/**
 * Main menu entry. The utilities entry ("Tiện ích"): the utility menu.
 */
final class SystemOptionAction implements Action {
    public final void execute() {
        new UtilityMenuAction().execute();
    }
}
