import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The static data catalog of the farm: crop types, animal types, farm item types and craft
 * products, filled from the server's data messages (54, 55, 56), plus a few values kept across
 * screens. Lookups are by id and return null for an unknown id.
 */
public final class GameData {

    /** -1 until the server has given the farm's map; handler 10 then asks for it with 51. */
    public static int selectedId = -1;
    /** The account whose farm positions handler 10 asks for. */
    public static int ownerId;
    /** The farm bonus percent from message 51. */
    public static int bonusPercent;
    /** Rows of the land blocks from message 51. */
    public static short[] landRows = new short[0];
    /** -1 after login means no room is pending, so the client asks to enter the world. */
    public static int pendingRoom = -1;
    public static Hashtable itemTable;
    public static Hashtable priceTable;
    /** Data messages still expected before the farm may open; each loader counts one down. */
    public static int pendingLoads;
    /** Images sent by the server (message 82), keyed by the decimal id. */
    public static Hashtable imageCache = new Hashtable();
    /** Fishing lines (Worm) shown on the map. */
    public static Vector ropes = new Vector();
    public static String pendingText;
    /** The player's position saved when leaving the world. */
    public static int savedX;
    public static int savedY;

    /** The crop types, in shop order. */
    public static SeedType[] seeds = new SeedType[0];
    /** ItemInfo entries: the animal types, looked up by their type field. */
    public static Vector animalTypes = new Vector();
    /** ItemType entries: tools, feed and goods, looked up by id. */
    public static Vector itemTypes = new Vector();
    /** Reward entries: the craft products, looked up by level. */
    public static Vector products = new Vector();
    /** Sprite metrics by sprite id. */
    public static Hashtable spriteInfos = new Hashtable();

    public static SeedType getSeed(int id) {
        for (int i = 0; i < seeds.length; ++i) {
            if (seeds[i].id == id) {
                return seeds[i];
            }
        }
        return null;
    }

    public static ItemInfo getAnimalType(int id) {
        for (int i = 0; i < animalTypes.size(); ++i) {
            ItemInfo type = (ItemInfo) animalTypes.elementAt(i);
            if (type.type == id) {
                return type;
            }
        }
        return null;
    }

    public static ItemType getItem(int id) {
        for (int i = 0; i < itemTypes.size(); ++i) {
            ItemType type = (ItemType) itemTypes.elementAt(i);
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    public static Reward getProduct(int id) {
        for (int i = 0; i < products.size(); ++i) {
            Reward product = (Reward) products.elementAt(i);
            if (product.productId == id) {
                return product;
            }
        }
        return null;
    }

    /**
     * Metrics of a sprite; an unknown id gets an empty record (width 0) that later calls share.
     */
    public static SpriteInfo getSpriteInfo(int id) {
        SpriteInfo info = (SpriteInfo) spriteInfos.get(new Integer(id));
        if (info == null) {
            info = new SpriteInfo();
            SpriteImage image = Icons.getImage(id);
            if (image != null && image.frame != -1) {
                info.width = image.width;
                info.height = image.height;
            }
            spriteInfos.put(new Integer(id), info);
        }
        return info;
    }

    public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        Icons.drawIcon(g, id, x, y, anchor);
    }

    /**
     * Message 51: the land rows, the farm's map id and the bonus. With the map known, the farm
     * entry of handler 10 is run again.
     */
    public static void applyPositions(int count, short[] rows, int mapId, int percent) {
        landRows = rows;
        selectedId = mapId;
        bonusPercent = percent;
        HandlerSwitcher.handleEvent((byte) 10);
    }

    /**
     * Message 56. Layout: byte n, n crops (byte id, UTF name, byte group, short hours, short
     * wither hours (-1 never), short icon, int coin price, int gem price, bool gives product,
     * short product id, 8 short frame ids, short crops per harvest, int crop value, UTF
     * description); byte n, n animal types (byte type, UTF name, UTF
     * description, byte flags, byte frames per sheet, short hours, int coin price, int gem price,
     * short icon, short stock icon, short marker icon, short second icon, 3 short sprites, 3×12
     * byte animation frames); short n, n item types (short id, short image, bool buyable, byte
     * kind, byte category, UTF name, short coin price, short gem price).
     */
    public static void loadItems(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int n = in.readByte();
            seeds = new SeedType[n];
            for (int i = 0; i < n; ++i) {
                SeedType seed = seeds[i] = new SeedType();
                seed.id = in.readByte();
                seed.name = in.readUTF();
                seed.group = in.readByte();
                seed.duration = in.readShort();
                seed.witherHours = in.readShort();
                seed.iconIndex = in.readShort();
                seed.prices[0] = in.readInt();
                seed.prices[1] = in.readInt();
                seed.hasProduct = in.readBoolean();
                seed.productId = in.readShort();
                for (int j = 0; j < seed.frameIds.length; ++j) {
                    seed.frameIds[j] = in.readShort();
                }
                seed.amount = in.readShort();
                seed.value = in.readInt();
                seed.description = in.readUTF();
            }
            animalTypes.removeAllElements();
            n = in.readByte();
            for (int i = 0; i < n; ++i) {
                ItemInfo type = new ItemInfo();
                type.type = in.readByte();
                type.label = in.readUTF();
                type.description = in.readUTF();
                type.flags = in.readByte();
                type.subType = in.readByte();
                type.value = in.readShort();
                type.range[0] = in.readInt();
                type.range[1] = in.readInt();
                type.minLevel = in.readShort();
                type.maxLevel = in.readShort();
                type.primaryId = in.readShort();
                type.secondaryId = in.readShort();
                for (int j = 0; j < type.slots.length; ++j) {
                    type.slots[j] = in.readShort();
                }
                for (int j = 0; j < type.data.length; ++j) {
                    in.readFully(type.data[j]);
                }
                animalTypes.addElement(type);
            }
            itemTypes.removeAllElements();
            n = in.readShort();
            for (int i = 0; i < n; ++i) {
                ItemType type = new ItemType();
                type.id = in.readShort();
                type.imageId = in.readShort();
                type.active = in.readBoolean();
                type.kind = in.readByte();
                type.grade = in.readByte();
                type.name = in.readUTF();
                type.cost = in.readShort();
                type.gemCost = in.readShort();
                itemTypes.addElement(type);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loaded();
    }

    /**
     * Message 55. Layout: short n, n products (short id, short result item, UTF name, short
     * points, byte k, k × (short ingredient id, short count)).
     */
    public static void loadProducts(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            products.removeAllElements();
            int n = in.readShort();
            for (int i = 0; i < n; ++i) {
                Reward product = new Reward();
                product.productId = in.readShort();
                product.itemId = in.readShort();
                product.displayName = in.readUTF();
                product.rarity = in.readShort();
                int k = in.readByte();
                product.ingredientIds = new short[k];
                product.ingredientCounts = new short[k];
                for (int j = 0; j < k; ++j) {
                    product.ingredientIds[j] = in.readShort();
                    product.ingredientCounts[j] = in.readShort();
                }
                products.addElement(product);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loaded();
    }

    /**
     * Message 54: the farm layout, one byte per cell (the two leading shorts, its width and height,
     * are not needed). It is kept in LandScreen.data, whose presence tells handler 10 that the farm
     * data is loaded.
     */
    public static void loadFarmMap(int width, int height, byte[] cells) {
        LandScreen.data = cells;
        loaded();
    }

    private static void loaded() {
        if (pendingLoads > 0) {
            --pendingLoads;
        }
    }

    /** Drops the server images and the sprite metrics before the farm opens. */
    public static void reset() {
        imageCache.clear();
        spriteInfos.clear();
    }


    /** Descriptions of the avatar items (Icons.sprites), keyed by spriteId. */
    public static Hashtable itemDescriptions = new Hashtable();

    /** An avatar item (clothes, items of the inventory) by its sprite id; null when unknown. */
    public static SpriteObject getItemTemplate(int id) {
        return Icons.getSprite(id);
    }

    public static String getItemName(SpriteObject item) {
        return item.label == null ? "" : item.label;
    }

    public static String getItemDescription(SpriteObject item) {
        String text = (String) itemDescriptions.get(new Integer(item.spriteId));
        return text == null ? "" : text;
    }

    /**
     * Kind 50 (special) items are used only through an explicit choice (mode 1 or a non-zero
     * mode); inventory lists do not offer them for a plain use.
     */
    public static boolean isRestricted(int kind) {
        return kind == 50;
    }
}
