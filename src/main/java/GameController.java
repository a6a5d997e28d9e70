import java.util.Vector;

/**
 * What the icon grid (GridMenu) acts on: the targeted player, the entries and shortcuts the
 * server sent (SpriteRef), and the grid's commands. Pages are asked with Requests.requestPage
 * using the grid command as the page: 9 status, 10 quests, 11 requests, 13 help.
 */
public final class GameController {

    private static GameController instance;

    /** The player the feature grid acts on, and its place in the map's object list. */
    public static Player target;
    public static int targetIndex = -1;
    /** Server entries for the home (kind 0) and feature (kind 1) grids, and the shortcuts. */
    public static Vector entries = new Vector();
    public static Vector shortcuts = new Vector();
    /** The last page was opened from the grid (so closing it returns there). */
    public static boolean openedFromMenu;

    /** The keypad layout's extra home-grid cell: the profile. */
    public MenuItem extraItem = new GridIconItem(GameTexts.profile, 4, 17);

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    /** Goes to the player's own home (the home editor feature). */
    public void goHome() {
        Requests.getInstance().post(11);
    }

    /** Goes to a category of homes (a zone id). */
    public static void openCategory(int category) {
        Requests.getInstance().changeZone(category, 0);
    }

    /** Makes the player the selected object on the map and turns the camera to it. */
    public static void selectTarget(Player player) {
        target = player;
        World.selected = player;
        targetIndex = player == null ? -1 : World.objects.indexOf(player);
        if (player != null) {
            Camera.getInstance().focusOn(player.posX * BaseScreen.uiScale, player.posY * BaseScreen.uiScale);
        }
    }

    public static void showStatus() {
        Requests.getInstance().requestPage(9, 0);
    }

    public static void showQuests() {
        Requests.getInstance().requestPage(10, 0);
    }

    public static void showRequests() {
        Requests.getInstance().requestPage(11, 0);
    }

    public static void showHelp() {
        Requests.getInstance().requestPage(13, 0);
    }

    /** Asks for the player's item list (the bag). */
    public void showBag() {
        Requests.getInstance().requestItems(GameMidlet.player.id);
    }

    /** Opens the account switcher. */
    public void openAccount(String account) {
        new AccountManager().execute();
    }

    /** The cells for the player's own items (first tab). */
    public Vector getPlayerItems(Player player) {
        return createItemGrid(player.items, 0, 0, false);
    }

    /** The cells for the catalog on the given tab, the owner's items shown as the owner's. */
    public Vector getCatalogItems(Vector catalog, int ownerId, int tab) {
        InfoPanel.owner = World.findPlayer(ownerId);
        return createItemGrid(catalog, tab, 0, true);
    }

    /**
     * One cell per item from index first on, for the given tab; catalog cells describe items for
     * sale, the others the owned ones (both show the item and its info when selected).
     */
    public Vector createItemGrid(Vector items, int tab, int first, boolean catalog) {
        Vector cells = new Vector();
        for (int i = first; i < items.size(); ++i) {
            SpriteObject item = (SpriteObject) items.elementAt(i);
            // An owned item's cell opens its item menu (ItemAction: spin, use, upgrade or show).
            cells.addElement(new InventoryItemMenuItem(InfoPanel.getInstance(), catalog ? GameTexts.catalog : item.label, catalog ? null
                    : new ItemAction(MainCanvas.canvas, item, item.spriteId, item.anchorX, item.label, item instanceof UpgradeItem ? ((UpgradeItem) item).level : -1, 0), item, (byte) tab));
        }
        return cells;
    }


    /** Asks for a player's profile page; it opens when the answer arrives. */
    public void showProfile(int playerId) {
        openedFromMenu = true;
        Requests.getInstance().requestPlayerInfo(playerId);
    }

    /** A map link (door) was chosen: go to the zone it leads to. */
    public void showLinked(int targetId) {
        Requests.getInstance().changeZone(targetId, -1);
    }


    /** Goes to a category (a zone id) whose name is title, shown while the zone loads. */
    public static void openCategory(String title, int category) {
        MainCanvas.showLoading(title);
        openCategory(category);
    }
}
