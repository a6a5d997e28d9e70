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
        HomeScreen.pendingRemoval = 0;
        World.pendingAction = GameMidlet.player.id;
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
        new StatusPageAction().execute();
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
        bagAsked = true;
        Requests.getInstance().requestItems(GameMidlet.player.id);
    }

    /** Opens the account switcher. */
    public void openAccount(String account) {
        new AccountManager().execute();
    }

    /**
     * The answer to requestItems (-121): int owner id, short n templates (short spriteId, short
     * frameIndex, short imageId, byte kind, byte level, UTF name, int xu, int luong, UTF
     * description), which are the catalog, then short m owned items (short spriteId, short count).
     */
    public static void readItems(java.io.DataInputStream in) throws java.io.IOException {
        int ownerId = in.readInt();
        Vector catalog = new Vector();
        for (int n = in.readShort(); n > 0; --n) {
            UpgradeItem item = new UpgradeItem();
            item.spriteId = in.readShort();
            item.frameIndex = in.readShort();
            item.imageId = in.readShort();
            item.anchorX = in.readByte();
            item.level = in.readByte();
            item.label = in.readUTF();
            item.offsets[0] = in.readInt();
            item.offsets[1] = in.readInt();
            GameData.itemDescriptions.put(new Integer(item.spriteId), in.readUTF());
            if (item.spriteId >= Icons.sprites.length) {
                SpriteObject[] grown = new SpriteObject[item.spriteId + 1];
                System.arraycopy(Icons.sprites, 0, grown, 0, Icons.sprites.length);
                Icons.sprites = grown;
            }
            Icons.sprites[item.spriteId] = item;
            catalog.addElement(item);
        }
        Vector items = new Vector();
        Vector list = new Vector();
        int usable = 0;
        for (int m = in.readShort(); m > 0; --m) {
            ItemDef entry = new ItemDef();
            entry.id = in.readShort();
            entry.type = (byte) entry.id;
            entry.count = in.readShort();
            SpriteObject sprite = Icons.getSprite(entry.id);
            entry.label = sprite.label;
            // kinds 30 and 40 go last, so that each other row's place is its place in FilterAction's list
            int at = sprite.anchorX == 30 || sprite.anchorX == 40 ? list.size() : usable++;
            list.insertElementAt(entry, at);
            items.insertElementAt(sprite, at);
        }
        if (ownerId != GameMidlet.player.id) {
            return;
        }
        GameMidlet.catalog = catalog;
        GameMidlet.player.items = items;
        GameMidlet.itemList = list;
        MainCanvas.hideLoading();
        // the bag opens when asked for, and shows the new list while it is open
        InfoPanel panel = InfoPanel.getInstance();
        boolean bag = panel.tabs.length == 2 && panel.tabs[0] == GameTexts.mine;
        if (bagAsked || MainCanvas.currentScreen == panel && bag) {
            bagAsked = false;
            GridMenu.openRoot();
        } else if (bag) {
            // under a screen opened from it (the wheel): its own tab follows, that screen stays
            panel.setGrid(getInstance().getPlayerItems(GameMidlet.player), 0);
        }
    }

    /** The bag was asked for (showBag) and opens with the answer. */
    private static boolean bagAsked;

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
     * sale (price and balance), the others the owned ones (kind, price, description and owner;
     * both show the item and its info when selected).
     */
    public Vector createItemGrid(Vector items, int tab, int first, boolean catalog) {
        Vector cells = new Vector();
        for (int i = first; i < items.size(); ++i) {
            SpriteObject item = (SpriteObject) items.elementAt(i);
            // A catalog item is bought (-24). An owned wheel (kind 100), direct-use item (26) or item with an upgrade
            // level opens its item menu (ItemAction: spin, use, or the upgrade question's "Nâng cấp" -117 and
            // "Nâng cấp tự động"); kinds 30 and 40, which FilterAction leaves out, are worn (UseItemCheckAction,
            // -122 mode 1); any other owned item is used from the bag (FilterAction, -88).
            int level = item instanceof UpgradeItem ? ((UpgradeItem) item).level : 0;
            Action action = catalog ? (Action) new SendItemAction(item) : item.anchorX == 100 || item.anchorX == 26 || level > 0
                    ? new ItemAction(MainCanvas.canvas, item, item.spriteId, item.anchorX, level > 0 ? "Bạn muốn nâng cấp " + item.label + "?" : item.label, level > 0 ? level : -1, 0)
                    : item.anchorX == 30 || item.anchorX == 40
                    ? new UseItemCheckAction(ItemDef.findById(GameMidlet.itemList, item.spriteId), GameMidlet.player.id, 1, -1)
                    : new FilterAction(InfoPanel.getInstance(), GameMidlet.itemList, 0, 0);
            if (catalog) {
                cells.addElement(new InventoryItemMenuItem(InfoPanel.getInstance(), GameTexts.catalog, action, item, (byte) tab));
            } else if (target != null && target != GameMidlet.player) {
                // the bag opened on another player (the feature grid's target): an own item is given to it (-124)
                InventoryEntry entry = new InventoryEntry();
                entry.itemId = item.spriteId;
                cells.addElement(new SlotMenuItem(item.label, new TransferItemAction(2, target.id, entry), entry, tab, 1));
            } else {
                cells.addElement(new ItemDetailItem(InfoPanel.getInstance(), item.label, action, item, (byte) tab));
            }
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
