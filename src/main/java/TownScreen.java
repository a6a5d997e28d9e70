/**
 * The town: a world screen of its own for the town map, kept apart from the home one. The splash
 * does not open the intro over it.
 */
public final class TownScreen extends World {

    private static TownScreen instance;

    public static TownScreen getInstance() {
        if (instance == null) {
            instance = new TownScreen();
        }
        return instance;
    }
}
