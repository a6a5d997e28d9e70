import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The current map and the screen the player walks it on. The statics hold the map: a grid of
 * width x height cells of tileSize map pixels; tiles are the tile ids drawn from the map tile
 * sheet (and read as terrain by getTile), typeLayer one code per cell (80 walkable floor, others
 * block or mark cells), objects the sprites on it, sorted by depth, and the effect layers.
 *
 * Map resource (resourcePath() + "/map/" + id), big-endian:
 * ubyte width, ubyte height; short spawnX, short spawnY (map pixels); width*height ubyte tile ids;
 * width*height ubyte cell types; short n, then n x (short type, short x, short y) objects
 * (WorldObject types). The tile sheet is resourcePath() + "/map/tiles.png": frames of
 * tileSize * uiScale pixels stacked vertically.
 */
public class World extends FrameScreen {

    private static final int CMD_MENU = 1;
    private static final int CMD_GRID = 2;
    private static final int CMD_SETTINGS = 3;
    /** The cell type a player may walk on. */
    public static final int FLOOR = 80;
    /** Frames of the arrival on a new map (MainCanvas.transitionTimer). */
    private static final int TRANSITION_FRAMES = 10;

    public static int tileSize = 24;
    public static int width;
    public static int height;
    public static short[] tiles = new short[0];
    public static short[] typeLayer = new short[0];
    /** The type each tile id had in the last map read, so a rearranged tile grid keeps its types. */
    private static short[] tileTypes = new short[256];
    public static TileSheet tileSet;
    private static TileSheet worldTiles;

    /** The loaded map, -1 none. */
    public static int mapId = -1;
    /** The scene the server last put the player in, -1 at the login screen. */
    public static int currentScene = -1;
    public static int spawnX;
    public static int spawnY;
    /** The player's place saved before leaving the map. */
    public static int savedX;
    public static int savedY;

    public static Vector objects = new Vector();
    public static Sprite selected;
    public static Vector particles = new Vector();
    public static Vector groundEffects = new Vector();
    public static Vector unitEffects = new Vector();
    public static Vector skyEffects = new Vector();
    public static Vector overlayEffects = new Vector();

    /** The vehicle that brings the player onto a map. */
    private static final Launcher launcher = new Launcher();

    public static GridPoint walkTarget;
    /** The soft key a screen shows while an object is selected. */
    public static MenuItem objectCommand;
    /** An id to send once the map is shown, -1 none. */
    public static int pendingAction = -1;

    /** The world screen: the one HomeScreen. */
    public static World getInstance() {
        return HomeScreen.getInstance();
    }

    protected World() {
        firstItem = new MenuItem(GameTexts.menuLabel, CMD_MENU, this);
        thirdItem = objectCommand = new MenuItem(GameTexts.gridLabel, CMD_GRID, this);
    }

    // ---- map data ----

    private static DataInputStream resource(int id) {
        InputStream in = World.class.getResourceAsStream(GameTexts.resourcePath() + "/map/" + id);
        return in == null ? null : new DataInputStream(in);
    }

    /**
     * Reads map id's size and cell types, and returns a stream over its tile ids only
     * (available() is width * height); null when the map is missing.
     */
    public static InputStream openMap(int id) {
        DataInputStream in = resource(id);
        if (in == null) {
            return null;
        }
        try {
            int w = in.readUnsignedByte();
            int h = in.readUnsignedByte();
            spawnX = in.readShort();
            spawnY = in.readShort();
            byte[] tileBytes = new byte[w * h];
            in.readFully(tileBytes);
            byte[] typeBytes = new byte[w * h];
            in.readFully(typeBytes);
            in.close();
            width = w;
            height = h;
            typeLayer = new short[w * h];
            for (int i = 0; i < typeBytes.length; ++i) {
                typeLayer[i] = (short) (typeBytes[i] & 0xFF);
                tileTypes[tileBytes[i] & 0xFF] = typeLayer[i];
            }
            return new ByteArrayInputStream(tileBytes);
        } catch (IOException e) {
            return null;
        }
    }

    /** Loads map id as the new map and shows it with the player at its spawn point. */
    public static void loadMap(int id) {
        enterMap(id, -1, -1);
    }

    /**
     * Loads world map id as the scene the player is in and shows it with the player at map pixel
     * (x, y), or at the map's spawn point when x is negative. The server is told where the player
     * stands, so the other players on the map see it arrive.
     */
    public static void enterMap(int id, int x, int y) {
        loadMap(null, id, false);
        currentScene = id;
        Player player = GameMidlet.player;
        if (x < 0) {
            x = spawnX;
            y = spawnY;
        }
        player.setPos(x, y);
        if (!objects.contains(player)) {
            objects.addElement(player);
        }
        Camera.getInstance().update();
        Camera.getInstance().snap();
        MainCanvas.transitionTimer = TRANSITION_FRAMES;
        getInstance().activate();
        Requests.getInstance().enqueue(Requests.MOVE, new GridPoint(x, y), 0);
    }

    /**
     * Reads map id from in (or from its resource when in is null). Without keepTiles it replaces
     * the map: mapId, size, tiles, cell types, and the objects and effects are cleared. With
     * keepTiles the current tile grid stays (a screen may have rearranged it), its cell types are
     * rebuilt from the tile ids, and only the map's objects are added.
     */
    public static void loadMap(InputStream in, int id, boolean keepTiles) {
        DataInputStream data = in != null ? new DataInputStream(in) : resource(id);
        if (!keepTiles) {
            clearObjects();
            mapId = id;
        }
        if (worldTiles == null) {
            try {
                worldTiles = new TileSheet(Image.createImage(GameTexts.resourcePath() + "/map/tiles.png"), tileSize * BaseScreen.uiScale, tileSize * BaseScreen.uiScale);
            } catch (IOException e) {
                // no tile sheet: the map is drawn without tiles
            }
        }
        // the home editor draws its own tiles (MapEditor.loadLevel)
        tileSet = worldTiles;
        if (data == null) {
            if (!keepTiles) {
                clear();
                mapId = id;
            }
            return;
        }
        try {
            int w = data.readUnsignedByte();
            int h = data.readUnsignedByte();
            int sx = data.readShort();
            int sy = data.readShort();
            if (keepTiles) {
                data.skipBytes(w * h * 2);
                typeLayer = new short[tiles.length];
                for (int i = 0; i < tiles.length; ++i) {
                    typeLayer[i] = tileTypes[tiles[i] & 0xFF];
                }
            } else {
                width = w;
                height = h;
                spawnX = sx;
                spawnY = sy;
                tiles = new short[w * h];
                typeLayer = new short[w * h];
                for (int i = 0; i < tiles.length; ++i) {
                    tiles[i] = (short) data.readUnsignedByte();
                }
                for (int i = 0; i < typeLayer.length; ++i) {
                    typeLayer[i] = (short) data.readUnsignedByte();
                    tileTypes[tiles[i] & 0xFF] = typeLayer[i];
                }
            }
            int count = data.readShort();
            for (int i = 0; i < count; ++i) {
                addEntity(data.readShort(), data.readShort(), data.readShort());
            }
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sortObjects(objects);
    }

    /**
     * Reloads the current map from its resource and shows it again, the player where it stood; on
     * the farm (24, 53) it asks for the land again, as the farm's entry does.
     */
    public static void reload() {
        if (mapId == 24 || mapId == 53) {
            LandScreen.getInstance().requestOpen(LandScreen.landId, true);
        } else if (mapId != -1) {
            enterMap(mapId, GameMidlet.player.posX, GameMidlet.player.posY);
        }
    }

    /** The cell index under map pixel (x, y), or -1 outside the map. */
    public static int tileIndex(int x, int y) {
        if (x < 0 || y < 0) {
            return -1;
        }
        int column = x / tileSize;
        int row = y / tileSize;
        if (column >= width || row >= height) {
            return -1;
        }
        return row * width + column;
    }

    /** The tile id under map pixel (x, y), or -1 outside the map. */
    public static int getTile(int x, int y) {
        int index = tileIndex(x, y);
        return index < 0 || index >= tiles.length ? -1 : tiles[index];
    }

    public static boolean isWalkable(int x, int y) {
        int index = tileIndex(x, y);
        return index >= 0 && index < typeLayer.length && (typeLayer[index] == FLOOR || typeLayer[index] == 51);
    }

    /** Marks a cell as a land plot's (type 51): walked over, the player stands on it to work the next one. */
    public static void markCell(int column, int row) {
        int index = row * width + column;
        if (index >= 0 && index < typeLayer.length) {
            typeLayer[index] = 51;
        }
    }

    /** Puts a map object of the given type at map pixel (x, y). */
    public static WorldObject addEntity(int type, int x, int y) {
        WorldObject object = new WorldObject(type, x, y, tileSize);
        objects.addElement(object);
        return object;
    }

    /** Sorts sprites by their feet (posY), so nearer ones are drawn later. */
    public static void sortObjects(Vector list) {
        for (int i = 1; i < list.size(); ++i) {
            Sprite sprite = (Sprite) list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((Sprite) list.elementAt(j)).posY > sprite.posY) {
                list.setElementAt(list.elementAt(j), j + 1);
                --j;
            }
            list.setElementAt(sprite, j + 1);
        }
    }

    /** The player with this id on the map (the local player included), or null. */
    public static Player findPlayer(int id) {
        if (GameMidlet.player != null && GameMidlet.player.id == id) {
            return GameMidlet.player;
        }
        for (int i = 0; i < objects.size(); ++i) {
            Object object = objects.elementAt(i);
            if (object instanceof Player && ((Player) object).id == id) {
                return (Player) object;
            }
        }
        return null;
    }

    // ---- the world messages (MessageRouter; ids in the table of Requests) ----

    /**
     * -96, the server puts the player on a world map: short mapId, short x, short y (map pixels;
     * x negative: the map's spawn point). The other players there follow as -97.
     */
    public static void readMap(DataInputStream in) throws IOException {
        int id = in.readShort();
        int x = in.readShort();
        int y = in.readShort();
        synchronized (MainCanvas.canvas) {
            MainCanvas.hideLoading();
            enterMap(id, x, y);
        }
    }

    /**
     * -97, another player on the map: int id, UTF name, short x, short y, byte steps. A new one
     * is put at (x, y); a known one is placed there (steps 0) or walks there; x negative: it left.
     */
    public static void readPlayer(DataInputStream in) throws IOException {
        int id = in.readInt();
        String name = in.readUTF();
        int x = in.readShort();
        int y = in.readShort();
        byte steps = in.readByte();
        synchronized (MainCanvas.canvas) {
            if (id == GameMidlet.player.id) {
                return;
            }
            Player other = findPlayer(id);
            if (x < 0) {
                if (other != null) {
                    removeObject(other);
                }
            } else if (other == null) {
                other = new Player();
                other.id = id;
                other.setName(name);
                other.setPos(x, y);
                objects.addElement(other);
            } else if (steps == 0) {
                other.setPos(x, y);
            } else {
                other.destination = new GridPoint(x, y);
                other.startWalking();
            }
        }
    }

    /** Advances every object and effect one frame, then the camera. */
    public static void tickMap() {
        if (MainCanvas.transitionTimer > 0) {
            --MainCanvas.transitionTimer;
        }
        // state 4: the player is arriving; the vehicle brings it to the spawn point
        if (GameMidlet.player.state == 4 && !Launcher.active) {
            Launcher.targetPos = new GridPoint(spawnX, spawnY);
            launcher.start((byte) 1);
        }
        if (Launcher.active) {
            launcher.update();
        }
        for (int i = objects.size() - 1; i >= 0 && i < objects.size(); --i) {
            ((Sprite) objects.elementAt(i)).tick();
        }
        // fishing lines (KeyChallengeScreen, BattleHandler 87)
        for (int i = GameData.ropes.size() - 1; i >= 0 && i < GameData.ropes.size(); --i) {
            ((Worm) GameData.ropes.elementAt(i)).update();
        }
        tickLayer(groundEffects);
        tickLayer(unitEffects);
        tickLayer(skyEffects);
        tickLayer(overlayEffects);
        sortObjects(objects);
        Camera.getInstance().update();
    }

    private static void tickLayer(Vector layer) {
        for (int i = layer.size() - 1; i >= 0; --i) {
            if (i < layer.size()) {
                ((Sprite) layer.elementAt(i)).tick();
            }
        }
    }

    /** Draws the visible tiles, the ground effects, the objects and the upper effect layers. */
    public static void paintLevel(Graphics g) {
        Camera camera = Camera.getInstance();
        g.translate(-camera.scrollX, -camera.scrollY);
        int size = tileSize * BaseScreen.uiScale;
        if (tileSet != null && size > 0) {
            int firstColumn = Math.max(0, camera.scrollX / size);
            int firstRow = Math.max(0, camera.scrollY / size);
            int lastColumn = Math.min(width - 1, (camera.scrollX + MainCanvas.screenWidth) / size);
            int lastRow = Math.min(height - 1, (camera.scrollY + MainCanvas.screenHeight) / size);
            for (int row = firstRow; row <= lastRow; ++row) {
                for (int column = firstColumn; column <= lastColumn; ++column) {
                    tileSet.drawFrame(tiles[row * width + column], column * size, row * size, 0, 0, g);
                }
            }
        }
        paintLayer(g, groundEffects);
        for (int i = 0; i < objects.size(); ++i) {
            ((Sprite) objects.elementAt(i)).paint(g);
        }
        for (int i = 0; i < GameData.ropes.size(); ++i) {
            Worm rope = (Worm) GameData.ropes.elementAt(i);
            // like Worm.update, a line not yet tied to a player waits
            if (rope.actor != null) {
                rope.paint(g);
            }
        }
        paintLayer(g, unitEffects);
        paintLayer(g, skyEffects);
        if (Launcher.active) {
            launcher.paint(g);
        }
        g.translate(camera.scrollX, camera.scrollY);
        paintLayer(g, overlayEffects);
    }

    private static void paintLayer(Graphics g, Vector layer) {
        for (int i = 0; i < layer.size(); ++i) {
            ((Sprite) layer.elementAt(i)).paint(g);
        }
    }

    // ---- the screen ----

    public void activate() {
        super.activate();
        if (!objects.contains(GameMidlet.player)) {
            objects.addElement(GameMidlet.player);
        }
    }

    /** Menu: the game menu popup; the right soft key: the icon grid. */
    public void onKeyReleased(int code) {
        if (code == CMD_MENU) {
            Vector items = new Vector();
            GameMenus.buildMainMenu(items);
            items.addElement(new MenuItem(GameTexts.settingsTitle, CMD_SETTINGS, this));
            PopupMenu.getInstance().showAlignedList(items, 0);
        } else if (code == CMD_GRID) {
            GridMenu.getInstance().showHomeMenu();
        } else if (code == CMD_SETTINGS) {
            SettingsScreen.getInstance().activate();
        }
    }

    /** The popup entries' codes: 21, smart auto's "Bật", opens its page as on the farm (LandScreen). */
    public void onPopupCommand(int code, int param) {
        if (code == 21) {
            MainCanvas.showInfo(GameMenus.getTitle(), new InfoPanel(true));
        }
    }

    /**
     * Keys 2/4/6/8 walk one cell, a tap walks to a walkable spot or selects the player there. The
     * base screen sees the tap first: one it takes (a soft key, the top-left quick toggles) clears
     * menuOpen and is not also a tap on the map.
     */
    public void update() {
        super.update();
        Player player = GameMidlet.player;
        if (player.controlMode == 0 && (player.state == 0 || player.state == 1)) {
            int dx = MainCanvas.isKeyPressed(4) ? -1 : MainCanvas.isKeyPressed(6) ? 1 : 0;
            int dy = dx != 0 ? 0 : MainCanvas.isKeyPressed(2) ? -1 : MainCanvas.isKeyPressed(8) ? 1 : 0;
            if (dx != 0 || dy != 0) {
                if (!player.tryMove(dx * tileSize, dy * tileSize)) {
                    player.walkTo(player.posX + dx * tileSize, player.posY + dy * tileSize);
                    new MoveAction(player.targetX, player.targetY).execute();
                } else {
                    player.stopMoving();
                }
            }
            if (MainCanvas.menuOpen && MainCanvas.pointerReleased && MainCanvas.isPointerTapped()
                    && MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.softKeyHeight) {
                Camera camera = Camera.getInstance();
                int x = (MainCanvas.pointerX + camera.scrollX) / BaseScreen.uiScale;
                int y = (MainCanvas.pointerY + camera.scrollY) / BaseScreen.uiScale;
                selected = objectAt(x, y);
                if (selected == null && isWalkable(x, y)) {
                    walkTarget = new GridPoint(x, y);
                    player.destination = walkTarget;
                    player.startWalking();
                    if (player.state == 1) {
                        new MoveAction(x, y).execute();
                    }
                } else if (selected == null && currentScene >= 13 && currentScene <= 16) {
                    // the fishing maps: a tap on the water casts there
                    KeyChallengeScreen.getInstance().openCallMenu(x, y);
                }
            }
        }
    }

    /** Another player standing within half a cell of map pixel (x, y), or null. */
    private static Sprite objectAt(int x, int y) {
        for (int i = objects.size() - 1; i >= 0; --i) {
            Sprite sprite = (Sprite) objects.elementAt(i);
            if (sprite instanceof Player && sprite != GameMidlet.player
                    && MathUtil.abs(sprite.posX - x) < tileSize / 2 && y <= sprite.posY && y > sprite.posY - ((Player) sprite).height) {
                return sprite;
            }
        }
        return null;
    }

    /** The per-frame tick. */
    public void tick() {
        tickMap();
    }

    public void paintOverlay(Graphics g) {
        paintLevel(g);
    }

    public void paint(Graphics g) {
        paintLevel(g);
        super.paint(g);
        MainCanvas.paintOverlays(g);
    }


    /** Drops the player's queued key step (an actor sidestepped into a lane). */
    public static void haltPlayer() {
        GameMidlet.player.pendingMoveX = -1;
        GameMidlet.player.pendingMoveY = -1;
    }

    /** Restarts the player's walk animation. */
    public static void resetAnimation() {
        GameMidlet.player.frame = 0;
        GameMidlet.player.frameTimer = 0;
        GameMidlet.player.moveStep = 0;
    }


    /** Sets the tile at (row, column) to type. */
    public static void updateTile(int row, int column, int type) {
        tiles[row * width + column] = (short) type;
    }

    /** Id of a map whose load is under way (-1: none), and of a map asked for meanwhile. */
    public static int loadingId = -1;
    public static int pendingId = -1;


    /** Forgets the map: no tiles, no cell types, no map id. */
    public static void clear() {
        mapId = -1;
        width = height = 0;
        tiles = new short[0];
        typeLayer = new short[0];
    }

    /** Removes every object and effect from the map. */
    public static void clearObjects() {
        objects.removeAllElements();
        particles.removeAllElements();
        groundEffects.removeAllElements();
        unitEffects.removeAllElements();
        skyEffects.removeAllElements();
        overlayEffects.removeAllElements();
        GameData.ropes.removeAllElements();
        selected = null;
    }


    /** When the round chosen in the category list (CategoryListScreen) was started. */
    public long startTime;

    /** Starts the round chosen in the category list: the loading box goes and this screen shows. */
    public void start() {
        MainCanvas.hideLoading();
        activate();
    }


    public static void removeObject(Sprite sprite) {
        objects.removeElement(sprite);
        if (selected == sprite) {
            selected = null;
        }
    }

    /** The soft shadow drawn under items on the ground: a dark half-transparent ellipse. */
    public static final Image shadowImage = makeShadow(16, 6);

    private static Image makeShadow(int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // inside the ellipse (x - w/2)^2 / (w/2)^2 + (y - h/2)^2 / (h/2)^2 <= 1
                int dx = 2 * x + 1 - w;
                int dy = 2 * y + 1 - h;
                argb[y * w + x] = dx * dx * h * h + dy * dy * w * w <= w * w * h * h ? 0x60000000 : 0;
            }
        }
        return Image.createRGBImage(argb, w, h, true);
    }

    // ---- the home editor's level (MapEditor) ----

    /** The players and pets standing in the current home, besides the objects on the map. */
    public static Vector actors = new Vector();

    /** Puts a player on the map and into the actors, once. */
    public static void addPlayer(Player player) {
        if (!objects.contains(player)) {
            objects.addElement(player);
        }
        if (!actors.contains(player)) {
            actors.addElement(player);
        }
    }

    /** The pet (Guard) that follows the player with this id, or null. */
    public static Guard findNpc(int ownerId) {
        for (int i = 0; i < objects.size(); ++i) {
            Object object = objects.elementAt(i);
            if (object instanceof Guard && ((Guard) object).target != null && ((Guard) object).target.id == ownerId) {
                return (Guard) object;
            }
        }
        return null;
    }

    /**
     * Empties the level before another one is shown: objects, actors, effects, selection; the
     * local player stays on it.
     */
    public void reset() {
        clearObjects();
        objects.addElement(GameMidlet.player);
        actors.removeAllElements();
    }

    /** Opens the game menu popup, as the menu soft key does. */
    public void showMenu() {
        onKeyReleased(CMD_MENU);
    }


    /** Lets go of the view before a map change: no selection, the camera back on the player. */
    public static void resetView() {
        selected = null;
        Camera.following = false;
        Camera.moving = false;
        Camera.snapping = false;
        MainCanvas.clearMenus();
    }

    /**
     * The grid-menu command for screens shown over the world (the home editor's centre key); a
     * copy of the right soft key, so a screen may relabel it.
     */
    public final MenuItem defaultItem = new MenuItem(GameTexts.selectLabel, CMD_GRID, this);


    /**
     * How the world is entered next: 1 after the game room, whose menu entry saved the player's
     * position in savedX/savedY first; 0 normally.
     */
    public static int entryMode;

    /** Drops the particles and every effect layer, keeping the map's objects. */
    public static void clearEffects() {
        particles.removeAllElements();
        groundEffects.removeAllElements();
        unitEffects.removeAllElements();
        skyEffects.removeAllElements();
        overlayEffects.removeAllElements();
    }
}
