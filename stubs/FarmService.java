/*
 * STAND-IN server part: the farm (handler 10, ServerMessageHandler; command ids: the table at the
 * top of src/main/java/Requests.java, payloads: PROTOCOL.md §3.2 and GameData's loaders). It keeps
 * one farm per account in memory: the plots (seed, sowing time, needs, level), the animals, the
 * stock (seeds, harvest, tools and feed, products) and the craft in progress, and answers each
 * request from that state. The catalog it sends (crops, animals, items, products) is a small fixed
 * one. A new farm has six plots, the first one ripe and the second one growing with worms, two
 * chickens (one hungry, dirty and weak), a few seeds and tools, and the city's monster (level 1)
 * whose fight ends a minute after the farm is made: its 83 (the client's timer ran out) is won
 * then, the city goes up a level, the monster leaves drops (taken once, 85) and the next one comes,
 * whose fight is bought with coins (84) and may be won at once for gems (86). The player's coins are the
 * account's. It takes the switch to the farm (-93 [10]) and the farm map (-111 [25], answered with
 * the player's farm, 61) that WorldService leaves; leaving (67) goes back to the world through
 * WorldService (-93 [9]).
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FarmService implements GameServer.Service {

    static final int POST = -93;
    static final int CHANGE_ZONE = -111;
    static final int REQUEST_FARM = -113;
    static final int GET_HANDLER = -101;
    static final int NOTICE = -102;
    static final int POSITIONS = 51;
    static final int FARM_MAP = 54;
    static final int PRODUCTS = 55;
    static final int ITEMS = 56;
    static final int STOCK = 60;
    static final int LAND = 61;
    static final int BUY = 62;
    static final int SELL = 63;
    static final int PLANT = 64;
    static final int HARVEST = 66;
    static final int LEAVE = 67;
    static final int PLACED_USED = 65;
    static final int SELL_ANIMAL = 73;
    static final int BUY_LAND = 70;
    static final int BUY_ANIMAL = 71;
    static final int MONEY = 75;
    static final int COLLECT = 74;
    static final int USE_ITEM = 78;
    static final int ANIMAL = 79;
    static final int UPGRADE = 90;
    static final int CRAFT = 91;
    static final int CRAFT_DONE = 92;
    static final int MONSTER = 83;
    static final int FIGHT = 84;
    static final int DROPS = 85;
    static final int SPEED_UP = 86;
    /** HandlerSwitcher ids: 9 back in the world, 10 the farm. */
    static final int HANDLER_WORLD = 9;
    static final int HANDLER_FARM = 10;
    /** The farm's map (LandScreen reads its tiles from the client's resource map/25). */
    static final int MAP = 25;

    /** Crops: id, name, stock item of a harvest (group), hours to ripen, coin price, crops per harvest, coins per crop. */
    static final Object[][] CROPS = {
        {1, "Cà rốt", 1, 1, 10, 5, 4},
        {2, "Lúa", 2, 2, 20, 8, 5},
    };
    /** Animals (flags 1: FarmAnimal): type, name, hours to grow, coin price. */
    static final Object[][] ANIMALS = {
        {50, "Gà", 1, 100},
    };
    /** Items: id, kind (0 plot tool, 1 for animals of flags 1), category (grade), name, coin price. */
    static final Object[][] ITEMS_TABLE = {
        {111, 0, 2, "Phân bón", 15},
        {123, 0, 3, "Thuốc trừ sâu", 10},
        {124, 0, 7, "Thuốc diệt cỏ", 10},
        {117, 1, 5, "Thức ăn gà", 5},
        {121, 1, 4, "Thuốc rửa", 8},
        {120, 1, 6, "Thuốc chữa bệnh", 12},
        {122, 1, 6, "Thuốc bổ", 12},
    };
    /** Products: id, result item, name, minutes, ingredient stock id, count. */
    static final Object[][] PRODUCTS_TABLE = {
        {1, 130, "Bánh cà rốt", 0, 1, 3},
    };
    /** What a new farm holds: seeds, tools and feed (id, count). */
    static final int[][] START_STOCK = {{1, 5}, {2, 3}, {111, 3}, {123, 3}, {124, 2}, {117, 5}, {121, 2}, {120, 2}, {122, 2}};
    static final int PLOTS = 6;
    /** A new plot's coin price; the farm map's four blocks hold 12 plots each. */
    static final int LAND_PRICE = 200;
    static final int MAX_PLOTS = 48;
    /** A plot's next level costs this many coins, or gems. */
    static final int UPGRADE_COINS = 100;
    static final int UPGRADE_GEMS = 2;
    /** The per-buy limit of the shop (ItemCountAction asks for at most 99). */
    static final int MAX_BUY = 99;
    /** Where the city's monster stands on the farm map, and how long a new farm's fight with it runs. */
    static final int MONSTER_X = 200;
    static final int MONSTER_Y = 250;
    static final long FIGHT_MS = 60_000L;
    /** The city's next fight: coins per level, a minute per level; its speed-up's gems; a won fight's drops (the product 130). */
    static final int FIGHT_COINS = 100;
    static final int SPEED_UP_GEMS = 2;
    static final int DROP_ITEM = 130;

    static final class Plot {
        int seed = -1;
        long sownAt;
        int health = 100;
        /** 100 once harvested. */
        int status;
        int level = 1;
        boolean dry;
        boolean weeds;
        boolean worms;
    }

    static final class Animal {
        int type;
        long bornAt;
        int health = 100;
        boolean hungry;
        boolean dirty;
        boolean sick;
    }

    static final class Farm {
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();
        /** Stock by id: seeds (< 50), harvest (crop groups, < 50 too, kept apart), tools and feed (>= 111), products. */
        final Map<Integer, Integer> seeds = new HashMap<>();
        final Map<Integer, Integer> harvest = new HashMap<>();
        final Map<Integer, Integer> items = new HashMap<>();
        final Map<Integer, Integer> products = new HashMap<>();
        /** The product being made, -1 none, and when it is done. */
        int crafting = -1;
        long craftDone;
        /** The city: its level, the monster guarding it and when the fight with it ends (0: none runs). */
        int cityLevel = 1;
        int monster = 1;
        long fightEnds;
        /** What the last won fight left, taken once (85). */
        int drops;
    }

    private final GameServer server;
    private final Map<Integer, Farm> farms = new HashMap<>();

    FarmService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        switch (command) {
            case POST:
                if (in.readByte() != HANDLER_FARM) {
                    in.rewind();
                    return false;
                }
                break;
            case CHANGE_ZONE:
                if (in.readShort() != MAP) {
                    in.rewind();
                    return false;
                }
                break;
            case REQUEST_FARM: case POSITIONS: case LAND: case PLANT: case HARVEST: case USE_ITEM: case UPGRADE:
            case BUY: case SELL: case SELL_ANIMAL: case BUY_LAND: case BUY_ANIMAL: case COLLECT: case LEAVE: case CRAFT: case CRAFT_DONE: case MONSTER:
            case FIGHT: case DROPS: case SPEED_UP:
                break;
            default:
                return false;
        }
        Account account = session.account;
        if (account == null) {
            return true;
        }
        synchronized (farms) {
            Farm farm = farm(account.id);
            switch (command) {
                case POST:
                    session.send(GET_HANDLER, new Payload().writeByte(HANDLER_FARM));
                    break;
                case POSITIONS:
                    // no land positions; the farm's map id
                    session.send(POSITIONS, new Payload().writeByte(0).writeInt(MAP).writeInt(0));
                    break;
                case REQUEST_FARM:
                    sendCatalog(session);
                    sendStock(session, account, farm);
                    break;
                case CHANGE_ZONE:
                    // the player goes to its farm: the farm as it is now
                    sendLand(session, account.id, farm);
                    break;
                case LAND: {
                    int owner = in.readInt();
                    Farm land = farmOf(owner);
                    if (land == null) {
                        session.send(LAND, new Payload().writeInt(-1).writeByte(0).writeByte(0).writeShort(0)
                                .writeShort(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0));
                    } else {
                        sendLand(session, owner, land);
                    }
                    break;
                }
                case PLANT:
                    plant(session, account, farm, in.readInt(), in.readByte(), in.readShort());
                    break;
                case HARVEST:
                    harvest(session, account, farm, in.readInt(), in.readByte());
                    break;
                case USE_ITEM:
                    useItem(session, account, farm, in.readInt(), in.readShort(), in.readShort());
                    break;
                case BUY:
                    buy(session, account, farm, in.readShort(), in.readByte(), in.readByte());
                    break;
                case SELL:
                    sell(session, account, farm, in.readShort(), in.readShort());
                    break;
                case BUY_LAND:
                    buyLand(session, account, farm, in.readInt());
                    break;
                case BUY_ANIMAL:
                    buyAnimal(session, account, farm, in.readByte(), in.readByte());
                    break;
                case SELL_ANIMAL: {
                    in.readInt();
                    int index = in.readByte();
                    if (index >= 0 && index < farm.animals.size()) {
                        Animal animal = farm.animals.get(index);
                        farm.animals.set(index, null);
                        account.xu += (Integer) animalRow(animal.type)[3];
                        session.send(SELL_ANIMAL, new Payload().writeInt(account.id).writeByte(index).writeInt(account.xu));
                    }
                    break;
                }
                case COLLECT: {
                    in.readInt();
                    int index = in.readByte();
                    session.send(COLLECT, new Payload().writeByte(index).writeShort(0));
                    break;
                }
                case LEAVE:
                    // back to the world map the player came from
                    server.dispatch(session, POST, new Payload(new Payload().writeByte(HANDLER_WORLD).toByteArray()));
                    break;
                case CRAFT:
                    craft(session, farm, in.readShort());
                    break;
                case UPGRADE:
                    upgrade(session, account, farm, in.readByte(), in.readByte());
                    break;
                case CRAFT_DONE:
                    if (farm.crafting != -1 && System.currentTimeMillis() >= farm.craftDone) {
                        int result = (Integer) productRow(farm.crafting)[1];
                        farm.products.merge(result, 1, Integer::sum);
                        farm.crafting = -1;
                        session.send(CRAFT_DONE, new Payload());
                    }
                    break;
                case MONSTER:
                    // the monster's timer ran out (Monster.tick): won once the fight's time is over
                    if (farm.fightEnds != 0 && System.currentTimeMillis() >= farm.fightEnds) {
                        session.send(MONSTER, new Payload().writeBoolean(true).writeShort(win(farm)));
                    } else {
                        session.send(MONSTER, new Payload().writeBoolean(false));
                    }
                    break;
                case FIGHT:
                    fight(session, account, farm, in.readByte());
                    break;
                case SPEED_UP:
                    speedUp(session, account, farm, in.readByte());
                    break;
                case DROPS:
                    if (farm.drops == 0) {
                        notice(session, "Không còn gì để nhặt!");
                        break;
                    }
                    farm.products.merge(DROP_ITEM, farm.drops, Integer::sum);
                    session.send(DROPS, new Payload().writeShort(DROP_ITEM).writeShort(farm.drops));
                    farm.drops = 0;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /** The farm of an account, made at its first use. */
    private Farm farm(int owner) {
        Farm farm = farms.get(owner);
        if (farm == null) {
            farm = new Farm();
            long now = System.currentTimeMillis();
            farm.fightEnds = now + FIGHT_MS;
            for (int i = 0; i < PLOTS; ++i) {
                farm.plots.add(new Plot());
            }
            Plot ripe = farm.plots.get(0);
            ripe.seed = 1;
            ripe.sownAt = now - hours(1) * 3_600_000L;
            Plot growing = farm.plots.get(1);
            growing.seed = 2;
            growing.sownAt = now - 10 * 60_000L;
            growing.worms = true;
            for (int i = 0; i < 2; ++i) {
                Animal chicken = new Animal();
                chicken.type = 50;
                chicken.bornAt = now;
                farm.animals.add(chicken);
            }
            farm.animals.get(0).hungry = true;
            farm.animals.get(0).dirty = true;
            farm.animals.get(0).health = 40;
            for (int[] row : START_STOCK) {
                (row[0] < 50 ? farm.seeds : farm.items).put(row[0], row[1]);
            }
            farms.put(owner, farm);
        }
        return farm;
    }

    /** The farm of a logged-in player or one already made, null for an unknown id. */
    private Farm farmOf(int owner) {
        if (farms.containsKey(owner)) {
            return farms.get(owner);
        }
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other.account != null && other.account.id == owner) {
                    return farm(owner);
                }
            }
        }
        return null;
    }

    private static int hours(int crop) {
        return (Integer) cropRow(crop)[3];
    }

    private static Object[] cropRow(int id) {
        for (Object[] row : CROPS) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    private static Object[] animalRow(int type) {
        for (Object[] row : ANIMALS) {
            if ((Integer) row[0] == type) {
                return row;
            }
        }
        return null;
    }

    private static Object[] itemRow(int id) {
        for (Object[] row : ITEMS_TABLE) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    private static Object[] productRow(int id) {
        for (Object[] row : PRODUCTS_TABLE) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    /** 54, 55, 56: the farm layout (none), the products and the catalog (GameData's loaders). */
    private void sendCatalog(Session session) throws IOException {
        session.send(FARM_MAP, new Payload().writeShort(0).writeShort(0).writeShort(0));
        Payload products = new Payload().writeShort(PRODUCTS_TABLE.length);
        for (Object[] row : PRODUCTS_TABLE) {
            products.writeShort((Integer) row[0]).writeShort((Integer) row[1]).writeUTF((String) row[2])
                    .writeShort((Integer) row[3]).writeByte(1).writeShort((Integer) row[4]).writeShort((Integer) row[5]);
        }
        session.send(PRODUCTS, products);
        Payload items = new Payload().writeByte(CROPS.length);
        for (Object[] row : CROPS) {
            items.writeByte((Integer) row[0]).writeUTF((String) row[1]).writeByte((Integer) row[2])
                    .writeShort((Integer) row[3]).writeShort(-1).writeShort(0).writeInt((Integer) row[4]).writeInt(0)
                    .writeBoolean(false).writeShort(0);
            for (int i = 0; i < 8; ++i) {
                items.writeShort(0);
            }
            items.writeShort((Integer) row[5]).writeInt((Integer) row[6]).writeUTF((String) row[1]);
        }
        items.writeByte(ANIMALS.length);
        for (Object[] row : ANIMALS) {
            items.writeByte((Integer) row[0]).writeUTF((String) row[1]).writeUTF((String) row[1]).writeByte(1)
                    .writeByte(1).writeShort((Integer) row[2]).writeInt((Integer) row[3]).writeInt(0)
                    .writeShort(0).writeShort(0).writeShort(-1).writeShort(-1);
            // its sheet for the three growth stages: the image /img/610.png
            for (int i = 0; i < 3; ++i) {
                items.writeShort(610);
            }
            for (int i = 0; i < 36; ++i) {
                items.writeByte(0);
            }
        }
        items.writeShort(ITEMS_TABLE.length + PRODUCTS_TABLE.length);
        for (Object[] row : ITEMS_TABLE) {
            items.writeShort((Integer) row[0]).writeShort(0).writeBoolean(true).writeByte((Integer) row[1])
                    .writeByte((Integer) row[2]).writeUTF((String) row[3]).writeShort((Integer) row[4]).writeShort(0);
        }
        for (Object[] row : PRODUCTS_TABLE) {
            // the product as an item (not sold in the shop)
            items.writeShort((Integer) row[1]).writeShort(0).writeBoolean(false).writeByte(3).writeByte(8)
                    .writeUTF((String) row[2]).writeShort(0).writeShort(0);
        }
        session.send(ITEMS, items);
    }

    /** 60: seeds, harvest, coins, tools and feed, products. */
    private void sendStock(Session session, Account account, Farm farm) throws IOException {
        Payload p = new Payload();
        writeStock(p, farm.seeds, false);
        writeStock(p, farm.harvest, false);
        p.writeInt(account.xu).writeByte(1).writeByte(0);
        writeStock(p, farm.items, true);
        writeStock(p, farm.products, true);
        p.writeByte(0).writeInt(0).writeBoolean(false);
        session.send(STOCK, p);
    }

    private static void writeStock(Payload p, Map<Integer, Integer> stock, boolean shortIds) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : stock.entrySet()) {
            if (e.getValue() > 0) {
                ids.add(e.getKey());
            }
        }
        java.util.Collections.sort(ids);
        p.writeByte(ids.size());
        for (int id : ids) {
            if (shortIds) {
                p.writeShort(id);
            } else {
                p.writeByte(id);
            }
            p.writeShort(stock.get(id));
        }
    }

    /** 61: the land of owner: plots, animals, seasons, the city with its monster and timer, plot levels. */
    private void sendLand(Session session, int owner, Farm farm) throws IOException {
        Payload p = new Payload().writeInt(owner).writeByte(farm.plots.size());
        for (Plot plot : farm.plots) {
            p.writeByte(plot.seed);
            if (plot.seed != -1) {
                writePlot(p, plot);
            }
        }
        p.writeByte(farm.animals.size());
        for (Animal animal : farm.animals) {
            p.writeByte(animal == null ? -1 : animal.type);
            if (animal != null) {
                writeAnimal(p, animal);
            }
        }
        // the fight's minutes left, rounded up, so that the client's countdown ends after it
        long left = farm.fightEnds == 0 ? 0 : Math.max(0, farm.fightEnds - System.currentTimeMillis());
        p.writeByte(0).writeByte(0).writeShort(farm.cityLevel).writeShort(farm.monster).writeShort(0).writeShort(farm.drops)
                .writeShort(MONSTER_X).writeShort(MONSTER_Y).writeShort((int) ((left + 59_999L) / 60_000L));
        for (Plot plot : farm.plots) {
            p.writeByte(plot.level);
        }
        session.send(LAND, p);
    }

    /** plotF: minutes since sowing, health, state, needs water, weeds, worms. */
    private static void writePlot(Payload p, Plot plot) throws IOException {
        int minutes = (int) ((System.currentTimeMillis() - plot.sownAt) / 60_000L);
        p.writeShort(minutes).writeByte(plot.health).writeByte(plot.status).writeBoolean(plot.dry)
                .writeBoolean(plot.weeds).writeBoolean(plot.worms);
    }

    /** structF: seconds since birth, health, -, progress, hungry, dirty, sick. */
    private static void writeAnimal(Payload p, Animal animal) throws IOException {
        int seconds = (int) ((System.currentTimeMillis() - animal.bornAt) / 1000L);
        p.writeInt(seconds).writeByte(animal.health).writeByte(0).writeByte(0).writeBoolean(animal.hungry)
                .writeBoolean(animal.dirty).writeBoolean(animal.sick);
    }

    private static boolean take(Map<Integer, Integer> stock, int id) {
        Integer count = stock.get(id);
        if (count == null || count <= 0) {
            return false;
        }
        stock.put(id, count - 1);
        return true;
    }

    /** 64: sows seed on a plot of the player's own farm, or clears it (seed -1). */
    private void plant(Session session, Account account, Farm farm, int land, int cell, int seed) throws IOException {
        if (land != account.id || cell < 0 || cell >= farm.plots.size()) {
            return;
        }
        Plot plot = farm.plots.get(cell);
        if (seed == -1) {
            Plot cleared = new Plot();
            cleared.level = plot.level;
            farm.plots.set(cell, cleared);
            return;
        }
        if (plot.seed != -1 || cropRow(seed) == null || !take(farm.seeds, seed)) {
            notice(session, "Không gieo được hạt này!");
            return;
        }
        plot.seed = seed;
        plot.sownAt = System.currentTimeMillis();
        session.send(PLANT, new Payload().writeInt(land).writeByte(cell).writeByte(seed));
    }

    /** 66: a ripe plot gives its crops to the stock and stays harvested until cleared. */
    private void harvest(Session session, Account account, Farm farm, int land, int cell) throws IOException {
        if (land != account.id || cell < 0 || cell >= farm.plots.size()) {
            return;
        }
        Plot plot = farm.plots.get(cell);
        if (plot.seed == -1 || plot.status == 100
                || System.currentTimeMillis() - plot.sownAt < hours(plot.seed) * 3_600_000L) {
            notice(session, "Cây chưa chín!");
            return;
        }
        Object[] crop = cropRow(plot.seed);
        int amount = (Integer) crop[5];
        farm.harvest.merge((Integer) crop[2], amount, Integer::sum);
        plot.status = 100;
        session.send(HARVEST, new Payload().writeByte(cell).writeShort(amount));
    }

    /** 78: a tool on a plot (its need goes) or an item on an animal (78 names the animal's index). */
    private void useItem(Session session, Account account, Farm farm, int land, int cell, int itemId) throws IOException {
        Object[] item = itemRow(itemId);
        Farm target = farmOf(land);
        boolean onAnimal = item != null && (Integer) item[1] != 0;
        if (target == null || (onAnimal ? cell < 0 || cell >= target.animals.size() || target.animals.get(cell) == null
                : cell < 0 || cell >= target.plots.size() || target.plots.get(cell).seed == -1)) {
            return;
        }
        if (itemId != 100 && (item == null || !take(farm.items, itemId))) {
            notice(session, "Không còn vật phẩm này!");
            return;
        }
        if (onAnimal) {
            Animal animal = target.animals.get(cell);
            switch ((Integer) item[2]) {
                case 5: animal.hungry = false; break;
                case 4: animal.dirty = false; animal.sick = false; break;
                default: animal.health = 100; break;
            }
            session.send(PLACED_USED, new Payload().writeByte(cell).writeShort(itemId));
            Payload p = new Payload().writeByte(cell).writeByte(animal.type);
            writeAnimal(p, animal);
            session.send(ANIMAL, p);
            return;
        }
        Plot plot = target.plots.get(cell);
        if (itemId == 100) {
            plot.dry = false;
        } else {
            switch ((Integer) item[2]) {
                case 2: plot.health = 100; break;
                case 3: plot.worms = false; break;
                default: plot.weeds = false; break;
            }
            session.send(PLACED_USED, new Payload().writeByte(cell).writeShort(itemId));
        }
        Payload p = new Payload().writeByte(cell).writeByte(plot.seed);
        writePlot(p, plot);
        session.send(USE_ITEM, p);
    }

    /** 62: buys count of a seed or an item with coins (currency 1) or gems (2). */
    private void buy(Session session, Account account, Farm farm, int id, int count, int currency) throws IOException {
        Object[] crop = cropRow(id);
        Object[] item = itemRow(id);
        if (count <= 0 || count > MAX_BUY || (crop == null && item == null)) {
            notice(session, "Không mua được!");
            return;
        }
        int price = (Integer) (crop != null ? crop[4] : item[4]) * count;
        if (currency == 2 || price > account.xu) {
            notice(session, "Không đủ tiền!");
            return;
        }
        account.xu -= price;
        (crop != null ? farm.seeds : farm.items).merge(id, count, Integer::sum);
        session.send(BUY, new Payload().writeShort(id).writeByte(count).writeInt(account.xu).writeByte(1));
        money(session, account, "Đã mua " + count + " " + (crop != null ? crop[1] : item[3]) + ".");
    }

    /**
     * 63: sells count of a stock stack for coins: the harvest (its crop's value), a product (50),
     * a seed or a tool (half its price); the client names the id alone, so the harvest goes first.
     * Then the stock left (60), as the client drops the whole stack.
     */
    private void sell(Session session, Account account, Farm farm, int id, int count) throws IOException {
        Map<Integer, Integer> stock = farm.items;
        for (Map<Integer, Integer> kind : java.util.Arrays.asList(farm.seeds, farm.products, farm.harvest)) {
            if (kind.getOrDefault(id, 0) > 0) {
                stock = kind;
            }
        }
        int have = stock.getOrDefault(id, 0);
        if (count <= 0 || count > have) {
            notice(session, "Không đủ để bán!");
            return;
        }
        int each;
        if (stock == farm.harvest) {
            each = 0;
            for (Object[] row : CROPS) {
                if ((Integer) row[2] == id) {
                    each = (Integer) row[6];
                }
            }
        } else if (stock == farm.products) {
            each = 50;
        } else {
            each = (Integer) (stock == farm.seeds ? cropRow(id)[4] : itemRow(id)[4]) / 2;
        }
        stock.put(id, have - count);
        account.xu += each * count;
        session.send(SELL, new Payload().writeInt(each * count).writeInt(account.xu).writeShort(id));
        sendStock(session, account, farm);
    }

    /** 71: a new animal of type on the farm for coins (currency 1), then the land with it (61). */
    private void buyAnimal(Session session, Account account, Farm farm, int type, int currency) throws IOException {
        Object[] row = animalRow(type);
        if (row == null || currency != 1 || (Integer) row[3] > account.xu) {
            notice(session, "Không đủ tiền!");
            return;
        }
        account.xu -= (Integer) row[3];
        Animal animal = new Animal();
        animal.type = type;
        animal.bornAt = System.currentTimeMillis();
        farm.animals.add(animal);
        session.send(BUY_ANIMAL, new Payload().writeByte(type).writeInt(account.xu).writeByte(currency));
        sendLand(session, account.id, farm);
    }

    /** 70: one more plot on the player's own land for coins, then the land with it (61). */
    private void buyLand(Session session, Account account, Farm farm, int land) throws IOException {
        if (land != account.id || farm.plots.size() >= MAX_PLOTS || LAND_PRICE > account.xu) {
            notice(session, "Không mua được ô đất!");
            return;
        }
        account.xu -= LAND_PRICE;
        farm.plots.add(new Plot());
        session.send(BUY_LAND, new Payload().writeInt(land).writeInt(account.xu).writeByte(0)
                .writeUTF("Đã mua ô đất " + farm.plots.size() + ": " + LAND_PRICE + " xu."));
        sendLand(session, land, farm);
    }

    /**
     * 90: the next plot's upgrade; mode 0 asks the price (the client's pay menu), mode 1 pays with
     * coins (1) or gems (2). Plots go up in order: the first plot below the one before it, else
     * plot 0.
     */
    private void upgrade(Session session, Account account, Farm farm, int mode, int currency) throws IOException {
        int index = 0;
        for (int i = 1; i < farm.plots.size(); ++i) {
            if (farm.plots.get(i).level < farm.plots.get(i - 1).level) {
                index = i;
                break;
            }
        }
        if (mode == 0) {
            session.send(UPGRADE, new Payload().writeByte(0).writeUTF("Nâng cấp ô đất " + (index + 1) + ": "
                    + UPGRADE_COINS + " xu hoặc " + UPGRADE_GEMS + " lượng"));
            return;
        }
        int pay = currency == 1 ? UPGRADE_COINS : UPGRADE_GEMS;
        if (pay > (currency == 1 ? account.xu : account.luong)) {
            notice(session, "Không đủ tiền!");
            return;
        }
        if (currency == 1) {
            account.xu -= pay;
        } else {
            account.luong -= pay;
        }
        farm.plots.get(index).level++;
        session.send(UPGRADE, new Payload().writeByte(1).writeByte(currency).writeInt(pay).writeByte(index)
                .writeUTF("Ô đất " + (index + 1) + " đã lên cấp " + farm.plots.get(index).level + "."));
    }

    /** The fight is won: the city goes up a level, the won monster leaves drops, the next one (of three) comes. */
    private static int win(Farm farm) {
        farm.fightEnds = 0;
        farm.drops += farm.cityLevel++;
        return farm.monster = farm.monster % 3 + 1;
    }

    /** 84: the city's next fight, none running; mode 0 asks the price, mode 1 pays it in coins and starts it. */
    private void fight(Session session, Account account, Farm farm, int mode) throws IOException {
        int coins = FIGHT_COINS * farm.cityLevel;
        if (farm.fightEnds != 0 || mode != 0 && coins > account.xu) {
            notice(session, farm.fightEnds != 0 ? "Đang đánh quái!" : "Không đủ tiền!");
        } else if (mode == 0) {
            session.send(FIGHT, new Payload().writeByte(0).writeUTF("Đánh quái Lv" + farm.cityLevel + ": " + coins
                    + " xu, " + farm.cityLevel + " phút?"));
        } else {
            account.xu -= coins;
            farm.fightEnds = System.currentTimeMillis() + farm.cityLevel * 60_000L;
            session.send(FIGHT, new Payload().writeByte(1).writeInt(coins).writeShort(farm.cityLevel));
        }
    }

    /** 86: the running fight won at once; mode 0 asks the price, mode 1 pays it in gems. */
    private void speedUp(Session session, Account account, Farm farm, int mode) throws IOException {
        if (farm.fightEnds == 0 || mode != 0 && SPEED_UP_GEMS > account.luong) {
            notice(session, farm.fightEnds == 0 ? "Không có trận đánh nào!" : "Không đủ tiền!");
        } else if (mode == 0) {
            session.send(SPEED_UP, new Payload().writeByte(0).writeUTF("Đánh nhanh: " + SPEED_UP_GEMS + " lượng?"));
        } else {
            account.luong -= SPEED_UP_GEMS;
            session.send(SPEED_UP, new Payload().writeByte(1).writeInt(SPEED_UP_GEMS).writeShort(win(farm)));
        }
    }

    /** 91: starts a product when the stock holds its ingredients. */
    private void craft(Session session, Farm farm, int productId) throws IOException {
        Object[] product = productRow(productId);
        if (product == null || farm.crafting != -1) {
            notice(session, "Không làm được món này!");
            return;
        }
        int stock = (Integer) product[4];
        int need = (Integer) product[5];
        Integer have = farm.harvest.get(stock);
        if (have == null || have < need) {
            notice(session, "Không đủ nguyên liệu!");
            return;
        }
        farm.harvest.put(stock, have - need);
        farm.crafting = productId;
        farm.craftDone = System.currentTimeMillis() + (Integer) product[3] * 60_000L;
        session.send(CRAFT, new Payload().writeShort(productId).writeShort((Integer) product[3]));
    }

    private static void notice(Session session, String text) throws IOException {
        session.send(NOTICE, new Payload().writeUTF(text));
    }

    /** 75: the balance (xu, lượng) with a notice's text; the bag's buys and transfers send it too. */
    static void money(Session session, Account account, String text) throws IOException {
        session.send(MONEY, new Payload().writeInt(account.xu).writeInt(account.luong).writeUTF(text));
    }
}
