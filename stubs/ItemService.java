/*
 * STAND-IN server part: items, the bag, item use and upgrade, the money transfer and the info
 * pages (command ids: the table at the top of src/main/java/Requests.java). It keeps a small shop
 * (the catalog every bag lists), each player's owned items and upgrade levels, and answers each
 * request from that state: -121 the item list, -24 buys, -88/-122/-125 use, -124 gives, -126
 * combines, -117 upgrades, -123 picks a cell of the item grid that using the gift box sends
 * (-123), -115 picks an option of the list that using the pick bag sends (-108), -89 transfers
 * money, -90 sets the state and -91 sends a page built from the player's state; a lucky wheel's
 * spin (-99) uses one up, CasinoService draws its prizes. Results are plain notices (-102), a
 * buy's and a transfer's come with the balance (75).
 */
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class ItemService implements GameServer.Service {

    static final int ITEMS = -121;
    static final int BUY = -24;
    static final int USE_FRAME = -88;
    static final int USE_ITEM = -122;
    static final int APPLY = -125;
    static final int TRANSFER = -124;
    static final int COMBINE = -126;
    static final int UPGRADE = -117;
    static final int SELECT_CELL = -123;
    static final int ITEM_OPTIONS = -108;
    static final int ITEM_CHOICE = -115;
    static final int AMOUNT = -89;
    static final int SET_STATE = -90;
    static final int PAGE = -91;
    static final int NOTICE = -102;
    /** A spin of the lucky wheel: it uses one up, CasinoService draws the prizes. */
    static final int SPIN = -99;

    /** One item of the shop: the client's template fields. */
    static final class Item {
        final int id, frameIndex, imageId, kind;
        final String name, description;
        final int xu, luong;

        Item(int id, int frameIndex, int imageId, int kind, String name, int xu, int luong, String description) {
            this.id = id;
            this.frameIndex = frameIndex;
            this.imageId = imageId;
            this.kind = kind;
            this.name = name;
            this.xu = xu;
            this.luong = luong;
            this.description = description;
        }
    }

    /** The shop, by item id. */
    final Map<Integer, Item> shop = new LinkedHashMap<>();
    /** Per player id: owned item id -> count. */
    final Map<Integer, Map<Integer, Integer>> owned = new java.util.HashMap<>();
    /** Per player id: upgrade kind -> level reached. */
    final Map<Integer, Map<Integer, Integer>> levels = new java.util.HashMap<>();
    /** The gift box: using it sends an item grid (-123) of the shop to pick one item from. */
    static final int GIFT = 24;
    /** The pick bag: using it sends the shop's other items as an option list (-108) to pick one from (-115). */
    static final int PICK = 27;
    /** Per player id: the items of the grid or option list it was sent, until it picks one. */
    final Map<Integer, java.util.List<Item>> grids = new java.util.HashMap<>();
    /** Per player id: the state set with -90. */
    final Map<Integer, Integer> states = new java.util.HashMap<>();

    private final GameServer server;

    ItemService(GameServer server) {
        this.server = server;
        // frame indexes from 2000 are single images (/img/<imageId>.png: plain coloured squares); the ids share
        // Icons.sprites with the icon pack's body sprites (0-12, "Nhà bạn" draws 0 and 4-12) and fit a byte (ItemDef.type)
        add(new Item(21, 2001, 701, 10, "Áo xanh", 100, 0, "Áo mặc hằng ngày"));
        add(new Item(22, 2002, 702, 20, "Mũ đỏ", 200, 0, "Mũ che nắng"));
        // kind 26: used at once from its item menu (-122)
        add(new Item(23, 2003, 703, 26, "Bình máu", 50, 1, "Hồi sức khỏe"));
        add(new Item(GIFT, 2004, 704, 0, "Hộp quà", 300, 0, "Mở ra chọn một món"));
        // kind 40, an accessory: worn (-122 mode 1), not used
        add(new Item(25, 2005, 705, 40, "Kính râm", 150, 0, "Đeo cho đẹp"));
        // kind 100, the lucky wheel: its bag cell offers the spins (CasinoService draws the prizes)
        add(new Item(26, 2006, 706, 100, "Vòng quay", 100, 0, "Quay nhận thưởng"));
        add(new Item(PICK, 2007, 707, 0, "Túi chọn quà", 300, 0, "Mở ra chọn một món"));
    }

    private void add(Item item) {
        shop.put(item.id, item);
    }

    private Map<Integer, Integer> bag(int playerId) {
        return owned.computeIfAbsent(playerId, id -> new LinkedHashMap<>());
    }

    private Item byFrame(int frameIndex) {
        for (Item item : shop.values()) {
            if (item.frameIndex == frameIndex) {
                return item;
            }
        }
        return null;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        switch (command) {
            case ITEMS: case BUY: case USE_FRAME: case USE_ITEM: case APPLY: case TRANSFER: case COMBINE:
            case UPGRADE: case SELECT_CELL: case AMOUNT: case SET_STATE: case PAGE: case SPIN:
            case ITEM_CHOICE:
                break;
            default:
                return false;
        }
        Account account = session.account;
        if (account == null) {
            return true;
        }
        switch (command) {
            case ITEMS:
                sendItems(session, in.readInt());
                break;
            case BUY: {
                Item item = byFrame(in.readShort());
                int count = in.readByte();
                if (item == null) {
                    // not a shop item (e.g. another area's -24): left to the other services
                    in.rewind();
                    return false;
                }
                if (account.xu < item.xu * count || account.luong < item.luong * count) {
                    notice(session, "Không đủ tiền mua " + item.name);
                } else {
                    account.xu -= item.xu * count;
                    account.luong -= item.luong * count;
                    bag(account.id).merge(item.id, count, Integer::sum);
                    sendItems(session, account.id);
                    // the balance with the notice, as the farm's buys send it
                    FarmService.money(session, account, "Đã mua " + count + " " + item.name);
                }
                break;
            }
            case USE_FRAME: {
                Item item = byFrame(in.readShort());
                use(session, item);
                break;
            }
            case USE_ITEM: case APPLY: {
                Item item = shop.get(in.readShort());
                use(session, item);
                break;
            }
            case TRANSFER: {
                int flag = in.readByte();
                int target = in.readInt();
                Item item = shop.get(in.readShort());
                Account other = find(target);
                if (item == null || other == null || !take(account.id, item.id)) {
                    notice(session, "Không cho được vật phẩm");
                } else {
                    bag(other.id).merge(item.id, 1, Integer::sum);
                    sendItems(session, account.id);
                    notice(session, (flag == 1 ? "Đã cho " : "Đã cho mượn ") + item.name + " " + other.name());
                }
                break;
            }
            case COMBINE: {
                Item first = shop.get(in.readInt());
                Item second = shop.get(in.readInt());
                if (first == null || second == null || !take(account.id, first.id)) {
                    notice(session, "Không ghép được");
                } else if (!take(account.id, second.id)) {
                    bag(account.id).merge(first.id, 1, Integer::sum);
                    notice(session, "Không ghép được");
                } else {
                    notice(session, "Đã ghép " + first.name + " và " + second.name);
                }
                break;
            }
            case UPGRADE: {
                int level = in.readInt();
                int kind = in.readByte();
                in.readInt();
                int reached = Math.max(level, levels.computeIfAbsent(account.id, id -> new java.util.HashMap<>())
                        .getOrDefault(kind, 0)) + 1;
                levels.get(account.id).put(kind, reached);
                notice(session, "Đã nâng cấp lên cấp " + reached);
                break;
            }
            case SELECT_CELL: case ITEM_CHOICE: {
                // -123: int index; -115: int item, byte kind, byte index
                int index = in.readInt();
                if (command == ITEM_CHOICE) {
                    in.readByte();
                    index = in.readByte();
                }
                java.util.List<Item> grid = grids.remove(account.id);
                if (grid == null || index < 0 || index >= grid.size()) {
                    notice(session, "Không có ô " + (index + 1));
                } else {
                    bag(account.id).merge(grid.get(index).id, 1, Integer::sum);
                    sendItems(session, account.id);
                    notice(session, "Đã nhận " + grid.get(index).name);
                }
                break;
            }
            case AMOUNT: {
                int amount = in.readInt();
                if (amount > account.xu) {
                    notice(session, "Không đủ tiền");
                } else {
                    account.xu -= amount;
                    FarmService.money(session, account, "Đã chuyển " + amount + " xu, còn " + account.xu + " xu");
                }
                break;
            }
            case SET_STATE:
                states.put(account.id, (int) in.readByte());
                notice(session, "Đã đặt lại");
                break;
            case PAGE:
                sendPage(session, in.readByte(), in.readByte());
                break;
            case SPIN:
                if (take(account.id, in.readShort())) {
                    sendItems(session, account.id);
                    in.rewind();
                    return false;
                }
                notice(session, "Hết vòng quay");
                break;
        }
        return true;
    }

    private void use(Session session, Item item) throws IOException {
        if (item == null || !take(session.account.id, item.id)) {
            notice(session, "Không có vật phẩm này");
        } else if (sendItems(session, session.account.id) && item.id == GIFT) {
            java.util.List<Item> grid = new java.util.ArrayList<>();
            for (Item other : shop.values()) {
                if (other.id != GIFT) {
                    grid.add(other);
                }
            }
            grids.put(session.account.id, grid);
            Payload board = new Payload().writeShort(grid.size());
            // the cells are icons of the client's icon sheet (Icons.frames), not /img images: the item ids
            for (Item other : grid) {
                board.writeShort(other.id);
            }
            session.send(SELECT_CELL, board);
        } else if (item.id == PICK) {
            java.util.List<Item> options = new java.util.ArrayList<>();
            Payload list = new Payload().writeInt(item.id).writeByte(item.kind).writeByte(shop.size() - 2);
            for (Item other : shop.values()) {
                if (other.id != GIFT && other.id != PICK) {
                    options.add(other);
                    list.writeUTF(other.name);
                }
            }
            grids.put(session.account.id, options);
            session.send(ITEM_OPTIONS, list);
        } else {
            notice(session, (item.kind == 30 || item.kind == 40 ? "Đã trang bị " : "Đã dùng ") + item.name);
        }
    }

    /** Takes one of the item from the player's bag; false if there is none. */
    private boolean take(int playerId, int itemId) {
        Map<Integer, Integer> bag = bag(playerId);
        Integer count = bag.get(itemId);
        if (count == null) {
            return false;
        }
        if (count > 1) {
            bag.put(itemId, count - 1);
        } else {
            bag.remove(itemId);
        }
        return true;
    }

    private Account find(int playerId) {
        synchronized (server.sessions) {
            for (Session s : server.sessions) {
                if (s.account != null && s.account.id == playerId) {
                    return s.account;
                }
            }
        }
        return null;
    }

    /** A hat (kind 20) has an upgrade level, from 1 up to what -117 reached; other items none (0). */
    int upgradeLevel(int playerId, Item item) {
        return item.kind == 20 ? levels.getOrDefault(playerId, Map.of()).getOrDefault(item.kind, 1) : 0;
    }

    /** -121: the shop's templates, then what the player owns (after each change of the bag too). */
    boolean sendItems(Session session, int playerId) throws IOException {
        Payload list = new Payload().writeInt(playerId).writeShort(shop.size());
        for (Item item : shop.values()) {
            list.writeShort(item.id).writeShort(item.frameIndex).writeShort(item.imageId).writeByte(item.kind)
                    .writeByte(upgradeLevel(playerId, item)).writeUTF(item.name).writeInt(item.xu).writeInt(item.luong).writeUTF(item.description);
        }
        Map<Integer, Integer> bag = bag(playerId);
        list.writeShort(bag.size());
        for (Map.Entry<Integer, Integer> e : bag.entrySet()) {
            list.writeShort(e.getKey()).writeShort(e.getValue());
        }
        session.send(ITEMS, list);
        return true;
    }

    /**
     * -91: byte mode, UTF title, UTF text (TextScreen markup, one line per entry), then byte n links
     * (UTF label, byte type, int page id or -1, UTF url, UTF number, UTF body). Pages 9 status (tab
     * 1 its items), 10 quests, 11 requests, 13 help; the text comes from the player's state.
     */
    void sendPage(Session session, int mode, int tab) throws IOException {
        Account account = session.account;
        StringBuilder text = new StringBuilder();
        String title;
        java.util.List<String[]> links = new java.util.ArrayList<>();
        switch (mode) {
            case 9:
                title = "Trạng thái";
                text.append("Tên: ").append(account.name()).append('\n')
                        .append("Xu: ").append(account.xu).append('\n')
                        .append("Lượng: ").append(account.luong).append('\n')
                        .append("Vật phẩm: ").append(bag(account.id).size());
                if (tab == 1) {
                    text.setLength(0);
                    text.append("Vật phẩm:");
                    for (Map.Entry<Integer, Integer> e : bag(account.id).entrySet()) {
                        text.append('\n').append(shop.get(e.getKey()).name).append(": ").append(e.getValue());
                    }
                    break;
                }
                links.add(new String[] {"Nhiệm vụ", "0", "10", "", "", ""});
                links.add(new String[] {"Trang chủ", "0", "-1", "http://127.0.0.1/", "", ""});
                links.add(new String[] {"Vật phẩm", "5", "1", "", "", ""});
                links.add(new String[] {"Tải game", "1", "-1", "http://127.0.0.1/game.jad", "", ""});
                links.add(new String[] {"Số dư", "2", "-1", "", "", "Xu: " + account.xu});
                links.add(new String[] {"Nhắn tin", "3", "-1", "sms", "", "9029:" + account.name()});
                links.add(new String[] {"Lượng", "4", "-1", "msg Lượng: " + account.luong, "", ""});
                break;
            case 10:
                title = "Nhiệm vụ";
                text.append("Không có nhiệm vụ");
                break;
            case 11:
                title = "Yêu cầu";
                text.append("Không có yêu cầu");
                break;
            default:
                title = "Hướng dẫn";
                text.append("Cửa hàng có ").append(shop.size()).append(" vật phẩm:");
                for (Item item : shop.values()) {
                    text.append("\n\n").append(item.name).append('\n').append(item.description)
                            .append("\nGiá: ").append(item.xu).append(" xu, ").append(item.luong).append(" lượng")
                            .append("\nBạn có: ").append(bag(account.id).getOrDefault(item.id, 0));
                }
                text.append("\nTrạng thái: trang 9\nNhiệm vụ: trang 10\nYêu cầu: trang 11");
                break;
        }
        Payload page = new Payload().writeByte(mode).writeUTF(title).writeUTF(text.toString()).writeByte(links.size());
        for (String[] link : links) {
            page.writeUTF(link[0]).writeByte(Integer.parseInt(link[1])).writeInt(Integer.parseInt(link[2])).writeUTF(link[3])
                    .writeUTF(link[4]).writeUTF(link[5]);
        }
        session.send(PAGE, page);
    }

    private void notice(Session session, String text) throws IOException {
        session.send(NOTICE, new Payload().writeUTF(text));
    }
}
