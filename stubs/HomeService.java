/*
 * STAND-IN server part: the players' homes for the home editor (MapEditor, HomeHandler; PROTOCOL.md
 * §3.4, command ids in ActionMessages and the table at the top of src/main/java/Requests.java). It
 * keeps one home per player id, made on first use: a floor of WIDTH x HEIGHT tiles and the objects
 * placed on it, and answers each home request from it. Every home has the same tile image (-73: a
 * plain image of TILES flat 24-pixel tiles stacked, for the client's uiScale 1) and the same type.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HomeService implements GameServer.Service {

    static final int POST = -93;
    static final int CHANGE_ZONE = -111;
    static final int GET_HANDLER = -101;
    static final int FLOOR = -46;
    static final int FLOOR_TILES = -43;
    static final int INPUT = -75;
    static final int TILE_IMAGE = -73;
    static final int STATE = -67;
    static final int HOME = -65;
    static final int REMOVE = -66;
    static final int PLACE = -71;
    static final int UNITS = -87;
    static final int LIST_ACTION = 104;
    static final int BUY = 62;
    static final int NOTICE = -102;
    static final int PANEL = 51;
    static final int UNIT_LIST = -69;
    /** HandlerSwitcher id of the home editor. */
    static final int HANDLER_HOME_EDITOR = 11;
    /** The home's size in cells and its type (MapEditor.sceneType: 4 offers every object kind). */
    static final int WIDTH = 10;
    static final int HEIGHT = 9;
    static final int TYPE = 4;
    /**
     * The tile image: tiles 0-2 floors, 3 wall, 4 outside (the second last, which the editor's
     * cursor does not enter), 5 the entrance mark (the last one, in the bottom row; the client
     * replaces it with the tile above it).
     */
    static final int MAP_ID = 1;
    static final int TILES = 6;
    static final int FREE_TILES = 3;
    static final int WALL = 3;
    static final int OUTSIDE = 4;
    static final int ENTRANCE = 5;
    static final String[] TILE_NAMES = {"Sàn gỗ", "Sàn đá", "Sàn thảm", "Tường", "", ""};
    static final int TILE_PRICE = 100;
    /** The objects (ids 1-OBJECTS, as in the client's "objects"): each costs OBJECT_PRICE xu. */
    static final int OBJECTS = 12;
    static final int OBJECT_PRICE = 1000;

    /** One home: its tiles and its objects (image id, column, row, colour). */
    private static final class Home {
        final byte[] tiles = new byte[WIDTH * HEIGHT];
        final List<int[]> objects = new ArrayList<>();
        /** The object bought (62) and not placed yet, 0 none: -71 places a new object only then. */
        int bought;

        /** Outside all round, a wall row at the top, the door (outside) over the entrance. */
        Home() {
            for (int i = 0; i < tiles.length; i++) {
                int row = i / WIDTH;
                boolean door = i % WIDTH == 4 || i % WIDTH == 5;
                tiles[i] = (byte) (row == 1 ? WALL : row == HEIGHT - 1 && door ? ENTRANCE
                        : row == 0 || row == HEIGHT - 1 || row == HEIGHT - 2 && door ? OUTSIDE : 0);
            }
        }
    }

    private final GameServer server;
    private final Map<Integer, Home> homes = new HashMap<>();
    private final Map<Integer, String> inputs = new HashMap<>();
    /** The home each player is in (asked for with -65) and since when (seconds). */
    private final Map<Session, int[]> visits = new HashMap<>();
    private byte[] tileImage;

    HomeService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        switch (command) {
            case POST:
                if (in.readByte() != HANDLER_HOME_EDITOR) {
                    in.rewind();
                    return false;
                }
                if (session.account != null) {
                    session.send(GET_HANDLER, new Payload().writeByte(HANDLER_HOME_EDITOR));
                }
                return true;
            case CHANGE_ZONE:
                // any map change ends the visit; the world service, after this one, takes the change
                synchronized (homes) {
                    visits.remove(session);
                }
                return false;
            case LIST_ACTION:
                // 1: the friend list arrived while the owned units were asked (MapEditor.showOwnedUnits)
                if (in.readByte() != 1) {
                    in.rewind();
                    return false;
                }
                break;
            case FLOOR: case FLOOR_TILES: case INPUT: case TILE_IMAGE: case STATE: case HOME:
            case REMOVE: case PLACE: case UNITS: case BUY: case UNIT_LIST:
                break;
            default:
                return false;
        }
        if (session.account == null) {
            return true;
        }
        synchronized (homes) {
            Home own = home(session.account.id);
            switch (command) {
                case BUY: {
                    // out of a home 62 is the farm shop's
                    if (!visits.containsKey(session)) {
                        return false;
                    }
                    int image = in.readShort();
                    int count = in.readByte();
                    int price = OBJECT_PRICE * count;
                    if (image < 1 || image > OBJECTS || in.readByte() != 1 || price > session.account.xu) {
                        session.send(NOTICE, new Payload().writeUTF("Không đủ tiền!"));
                        return true;
                    }
                    session.account.xu -= price;
                    own.bought = image;
                    session.send(BUY, new Payload().writeShort(image).writeByte(count).writeInt(session.account.xu).writeByte(1));
                    return true;
                }
                case UNIT_LIST:
                    sendUnitList(session, in.readInt());
                    return true;
                case STATE:
                    if (in.readByte() == 0) {
                        session.send(STATE, new Payload().writeByte(0).writeShort(MAP_ID).writeByte(TYPE));
                    } else {
                        sendUnits(session);
                    }
                    return true;
                case UNITS:
                    // the units list opens with no types yet: the client first loads its friend
                    // list, then asks for them (104 [1] or -67 [1])
                    session.send(STATE, new Payload().writeByte(1).writeShort(0));
                    return true;
                case LIST_ACTION:
                    sendUnits(session);
                    return true;
                case TILE_IMAGE: {
                    byte[] image = tileImage();
                    Payload answer = new Payload().writeShort(FREE_TILES).writeInt(image.length);
                    for (byte b : image) {
                        answer.writeByte(b);
                    }
                    session.send(TILE_IMAGE, answer);
                    return true;
                }
                case HOME: {
                    int id = in.readInt();
                    visits.put(session, new int[] {id, (int) (System.currentTimeMillis() / 1000)});
                    sendHome(session, id);
                    return true;
                }
                case FLOOR_TILES: {
                    Payload answer = new Payload().writeShort(TILES);
                    for (int i = 0; i < TILES; i++) {
                        boolean sold = i <= WALL;
                        answer.writeUTF(TILE_NAMES[i]).writeInt(sold ? TILE_PRICE : -1).writeInt(-1);
                    }
                    session.send(FLOOR_TILES, answer);
                    return true;
                }
                case FLOOR: {
                    // mode 0 asks, mode 1 saves the floor
                    int mode = in.readShort();
                    int n = in.readShort();
                    byte[] tiles = new byte[n];
                    for (int i = 0; i < n; i++) {
                        tiles[i] = (byte) in.readByte();
                    }
                    if (mode == 0) {
                        session.send(FLOOR, new Payload().writeShort(0).writeUTF("Lưu sàn nhà mới?"));
                    } else {
                        // only the floor cells: the walls, the outside and the entrance stay
                        for (int i = 0; i < Math.min(n, own.tiles.length); i++) {
                            if (own.tiles[i] < FREE_TILES) {
                                own.tiles[i] = tiles[i];
                            }
                        }
                        session.send(FLOOR, new Payload().writeShort(1).writeUTF("Đã lưu sàn nhà."));
                    }
                    return true;
                }
                case PLACE: {
                    int image = in.readShort();
                    int oldX = in.readByte();
                    int oldY = in.readByte();
                    int x = in.readByte();
                    int y = in.readByte();
                    int color = in.readByte();
                    int[] object = find(own, image, oldX, oldY);
                    if (object != null) {
                        // moved or flipped
                        object[1] = x;
                        object[2] = y;
                        object[3] = color;
                    } else if (own.bought == image) {
                        // a new object, bought just before: the home is sent again with it
                        own.bought = 0;
                        own.objects.add(new int[] {image, x, y, color});
                        sendHome(session, session.account.id);
                    }
                    return true;
                }
                case REMOVE: {
                    int image = in.readShort();
                    int x = in.readByte();
                    int y = in.readByte();
                    own.objects.remove(find(own, image, x, y));
                    session.send(REMOVE, new Payload().writeShort(image).writeByte(x).writeByte(y));
                    return true;
                }
                default: {
                    // INPUT: mode 0 a text, answered with the id to send the second text with (mode 1)
                    int mode = in.readByte();
                    String text = in.readUTF();
                    if (mode == 0) {
                        int id = inputs.size() + 1;
                        inputs.put(id, text);
                        session.send(INPUT, new Payload().writeInt(id));
                    } else {
                        int id = in.readInt();
                        // the home's panel shows the name and the text stored
                        String name = inputs.get(id);
                        inputs.put(id, name + "\n" + text);
                        session.send(PANEL, new Payload().writeUTF(name).writeByte(1).writeUTF(text));
                    }
                    return true;
                }
            }
        }
    }

    private Home home(int id) {
        return homes.computeIfAbsent(id, k -> new Home());
    }

    private static int[] find(Home home, int image, int x, int y) {
        for (int[] object : home.objects) {
            if (object[0] == image && object[1] == x && object[2] == y) {
                return object;
            }
        }
        return null;
    }

    /** -65: the home of player id: type, owner, tiles, width, objects, the players in it. */
    private void sendHome(Session session, int id) throws IOException {
        Home home = home(id);
        Payload answer = new Payload().writeByte(TYPE).writeInt(id).writeShort(home.tiles.length);
        for (byte tile : home.tiles) {
            answer.writeByte(tile);
        }
        answer.writeByte(WIDTH).writeShort(home.objects.size());
        for (int[] object : home.objects) {
            answer.writeShort(object[0]).writeByte(object[1]).writeByte(object[2]).writeByte(object[3]);
        }
        List<Session> inside = inside(id);
        answer.writeShort(inside.size());
        for (int i = 0; i < inside.size(); i++) {
            Account account = inside.get(i).account;
            answer.writeInt(account.id).writeUTF(account.name()).writeByte(0).writeShort(24 * (2 + i)).writeShort(24 * 3);
        }
        session.send(HOME, answer);
    }

    /** The players in the home of player id. */
    private List<Session> inside(int id) {
        List<Session> inside = new ArrayList<>();
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other.account != null && visits.containsKey(other) && visits.get(other)[0] == id) {
                    inside.add(other);
                }
            }
        }
        return inside;
    }

    /**
     * -69: the unit list of the home the player is in, titled with the unit chosen: kind 0, then
     * each player there with the owner or guest line and the seconds it has been in.
     */
    private void sendUnitList(Session session, int chosen) throws IOException {
        int home = visits.containsKey(session) ? visits.get(session)[0] : session.account.id;
        List<Session> inside = inside(home);
        String title = "";
        for (Session other : inside) {
            title = other.account.id == chosen ? other.account.name() : title;
        }
        Payload answer = new Payload().writeByte(0).writeUTF(title).writeByte(inside.size());
        int now = (int) (System.currentTimeMillis() / 1000);
        for (Session other : inside) {
            answer.writeUTF(other.account.name()).writeShort(0).writeShort(0)
                    .writeUTF(other.account.id == home ? "Chủ nhà" : "Khách").writeUTF("")
                    .writeInt(now - visits.get(other)[1]).writeShort(0);
        }
        session.send(UNIT_LIST, answer);
    }

    /** -67 with a list: the other players logged in now (the stand-in's friends) and their home type. */
    private void sendUnits(Session session) throws IOException {
        List<Integer> ids = new ArrayList<>();
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other != session && other.account != null) {
                    ids.add(other.account.id);
                }
            }
        }
        Payload answer = new Payload().writeByte(1).writeShort(ids.size());
        for (int id : ids) {
            answer.writeInt(id).writeByte(TYPE);
        }
        session.send(STATE, answer);
    }

    /** The tile image: TILES flat grey 24 x 24 tiles stacked, as a PNG. */
    private byte[] tileImage() throws IOException {
        if (tileImage == null) {
            BufferedImage image = new BufferedImage(24, 24 * TILES, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                int grey = 0x40 + y / 24 * 0x20;
                for (int x = 0; x < 24; x++) {
                    image.setRGB(x, y, grey << 16 | grey << 8 | grey);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            tileImage = out.toByteArray();
        }
        return tileImage;
    }
}
