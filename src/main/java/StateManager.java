/**
 * Session steps outside the world screens: state 9 is "connection closed" (back to the login
 * scene through the logo screen); proceed() ends the character-look screen by sending the
 * chosen look, after which the server answers with the login answer.
 */
public final class StateManager {

    public static final int DISCONNECTED = 9;

    private static StateManager instance;

    public int state;

    public static StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public final void setState(int state) {
        this.state = state;
        if (state == DISCONNECTED) {
            LoginScreen.showLoginScene();
        }
    }

    public final void proceed() {
        Requests.getInstance().sendCharacter(GameMidlet.player.mode, GameMidlet.player.slots);
    }
}
