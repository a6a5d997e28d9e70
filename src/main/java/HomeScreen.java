/**
 * The world screen as the game's home: where the player lands after login and comes back to
 * from the farm, the home editor, the casino and battles. Its statics tell the next "world"
 * handler switch (HandlerSwitcher ids 8 and 9) what to open.
 */
public final class HomeScreen extends World {

    /** Area i is the local map FIRST_AREA_MAP + i. */
    public static final int FIRST_AREA_MAP = 57;

    public static HomeScreen instance;

    /** The area to enter, -1 none. */
    public static int areaIndex = -1;
    /** A request to open once the world handler is up, -1 none. */
    public static int pendingRequest = -1;
    /** A zone to ask for when back in the world, -1 none. */
    public static int pendingScreen = -1;
    /** The zone to go back to after the casino or a battle. */
    public static int returnScreen = -1;
    /** The home editor asks for the home's state (-67 [0]) when it starts, -1 not. */
    public static int pendingRemoval = -1;
    /** Where the intro guide points on the first area. */
    public static int introTarget;

    /** The world data has arrived since the last reload. */
    public boolean loaded;

    public static HomeScreen getInstance() {
        if (instance == null) {
            instance = new HomeScreen();
        }
        return instance;
    }

    /**
     * Shows the world; with no map loaded yet, or just logged in (the login scene -1), the first
     * area, where the server places a player it has not put elsewhere.
     */
    public void open() {
        if (World.mapId == -1 || World.currentScene == -1) {
            World.loadMap(FIRST_AREA_MAP);
        } else {
            activate();
        }
    }

    /** Shows the world screen as it is. */
    public void show() {
        activate();
    }

    /** Back to the world from elsewhere, no area pending. */
    public void showMain() {
        areaIndex = -1;
        open();
    }

    /** Back to a clean world screen: nothing pending, nothing selected, the camera on the player. */
    public void onEnter() {
        areaIndex = -1;
        pendingRequest = -1;
        pendingScreen = -1;
        World.selected = null;
        Camera.following = false;
        Camera.moving = false;
    }

    /** The world must be fetched again before it is shown (another handler took over). */
    public static void reload() {
        getInstance().loaded = false;
    }

    /** Loads the map of areaIndex and shows it. */
    public static void enterArea() {
        World.loadMap(FIRST_AREA_MAP + areaIndex);
    }


    /** The argument sent with pendingScreen (SubmitAction). */
    public static int pendingArg = -1;


    /** Leaves the area for the world (the server answers with handler 9). */
    public static void leaveArea() {
        areaIndex = -1;
        Requests.getInstance().post(9);
    }
}
