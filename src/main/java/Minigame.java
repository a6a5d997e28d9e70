/**
 * A minigame played over the world screen. active is set while one runs; when the server switches
 * back to the world (HandlerSwitcher id 9) it is closed and the world screen shows again.
 */
public final class Minigame {

    public static boolean active;

    private static Minigame instance;

    public static Minigame getInstance() {
        if (instance == null) {
            instance = new Minigame();
        }
        return instance;
    }

    public final void close() {
        active = false;
        World.getInstance().activate();
    }
}
