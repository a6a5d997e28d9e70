/**
 * Menu entry "Đăng xuất": leaves the game and returns to the login scene.
 */
final class LogoutAction implements Action {

    public final void execute() {
        LoginScreen.getInstance().logout();
    }
}
