/**
 * Main menu entry. The auto menu entry ("Auto Menu"): the board-game auto menu.
 */
final class SystemMenuAction implements Action {
    public final void execute() {
        new MainMenuBuilder().execute();
    }
}
