/*
 * Static helpers shared by the farm tasks and the request code. queueAction buys missing items and
 * blocks until the purchase reply. resetFlags maps shifted reply codes to the Flags the tasks wait
 * on. The rest are string, hex, checksum and sleep utilities. The static initializer computes
 * offset from encoded data and a language resource before resetFlags can be used.
 */
import java.util.Vector;

public final class Utils {
    /**
     * Counts replies of the first case in resetFlags; UseItemAction.connecting is cleared on every
     * second one, and the count restarts.
     */
    private static byte key = 0;
    private static final byte offset;
    public static String baseText;
    public static int mask = -26;

    static {
        int encodedLength = GameMenus.encodedData.length;
        String decoded = hexToString(GameMenus.encodedData);
        // baseText is the decoded text without its last character.
        baseText = decoded.substring(0, decoded.length() - 1);
        // The resource pack is loaded only to read one text, and it is disposed before the offset
        // is computed.
        ResourcePack.load(GameTexts.languageFile);
        String text = ResourcePack.getText(GameTexts.resourceNames[1]);
        ResourcePack.dispose();
        // shift applied to reply codes in resetFlags
        offset = (byte) (encodedLength - text.indexOf(decoded.substring(0, decoded.length() - 1)));
        System.gc();
    }

    /**
     * Returns 0 when the id has no entry.
     */
    private static int findEntryCount(Vector entries, int id) {
        ItemDef entry;
        return (entry = ItemDef.findById(entries, id)) != null ? entry.count : 0;
    }

    /**
     * Type 1 checks placed items against the ItemType cost, type 2 checks the inventory against
     * the seed's first price, and any other type returns at once. When have < target, a priced
     * item asks for 99 - have with mode 1, otherwise target - have with mode 2; with have 2 and
     * target 5 that is 97 or 3.
     */
    public static void queueAction(int id, int target, int type) {
        switch (type) {
            case 1: {
                int have;
                if ((have = findEntryCount(LandScreen.placedItems, id)) < target) {
                    ItemType item;
                    if ((item = LandScreen.getItemDef(id)) == null) {
                        return;
                    }
                    Flags.waitingPurchase = true;
                    if (item.cost > 0) {
                        Requests.getInstance().sendItemRequest((short) id, (byte) (99 - have), 1);
                    } else {
                        Requests.getInstance().sendItemRequest((short) id, (byte) (target - have), 2);
                    }
                }
                break;
            }
            case 2: {
                int have;
                if ((have = findEntryCount(LandScreen.getInventory(), id)) < target) {
                    SeedType stock;
                    if ((stock = GameData.getSeed(id)) == null) {
                        return;
                    }
                    Flags.waitingPurchase = true;
                    if (stock.prices[0] > 0) {
                        Requests.getInstance().sendItemRequest((short) id, (byte) (99 - have), 1);
                    } else {
                        Requests.getInstance().sendItemRequest((short) id, (byte) (target - have), 2);
                    }
                }
                break;
            }
            default:
                return;
        }
        // The wait runs whenever waitingPurchase is set, even if this call sent nothing, and it
        // gives up after more than 30 seconds.
        if (Flags.waitingPurchase) {
            long start = System.currentTimeMillis();
            while (Flags.waitingPurchase) {
                sleepMillis(10);
                if (System.currentTimeMillis() - start > 30000L) {
                    GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                    return;
                }
            }
        }
    }

    /**
     * An interruption is swallowed, so the sleep can end early.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * The last element is a check value, and each other code minus n, the number of characters,
     * gives a character. For {70,71,1}, n is 2, the result is "DE" and (141-1)%2 is 0, so it
     * passes. A one-element array makes n zero, and the modulo throws ArithmeticException.
     */
    public static String decodeChars(int[] codes) {
        int n = codes.length - 1;
        int sum = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; ++i) {
            sum += codes[i];
            sb.append((char) (codes[i] - n));
        }
        if ((sum - codes[n]) % n != 0) {
            GameMidlet.fail(hexToString(GameMenus.encodedData));
        }
        return sb.toString();
    }

    /**
     * Each two hex characters become one byte, a trailing odd character is ignored, and the bytes
     * become a string in the default charset; e.g. "4142" gives "AB".
     */
    public static String hexToString(byte[] data) {
        String hex;
        byte[] bytes = new byte[(hex = new String(data)).length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            String pair = hex.substring(i << 1, (i << 1) + 2);
            bytes[i] = (byte) Integer.parseInt(pair, 16);
        }
        return new String(bytes);
    }

    /**
     * The reply code is shifted by offset before matching, and every path returns false. Each case
     * clears the flags a waiting task polls: 52 ends the harvest wait, 64 the crop waits and 65
     * the feed and animal waits.
     */
    public static boolean resetFlags(byte code) {
        switch (code + offset) {
            case -112:
                if (++key > 1) {
                    UseItemAction.connecting = false;
                    key = 0;
                }
                return false;
            case -61:
                UseItemAction.connectingRetry = false;
                return false;
            case 48:
                Flags.waitingPurchase = false;
                return false;
            case 50:
                Flags.waitingSync = false;
                return false;
            case 51:
                Flags.waitingLoad = false;
                return false;
            case 52:
                Flags.waitingCollect = false;
                return false;
            case 59:
                Flags.waitingShop = false;
                return false;
            case 64:
                Flags.waitingCropUpdate = false;
                Flags.waitingCropAction = false;
                Flags.waitingCropCheck = false;
                return false;
            case 65:
                Flags.waitingFeed = false;
                Flags.waitingAnimalAction = false;
                Flags.waitingAnimalUpdate = false;
                Flags.waitingAnimalCheck = false;
                return false;
            default:
                return false;
        }
    }

    /**
     * Starts at -1 and XORs each byte into byte lane i % 4; e.g. i = 5 shifts by 8. Bytes are
     * sign-extended before the shift, so a negative byte also flips the higher bits.
     */
    public static int checksum(byte[] data) {
        int crc = -1;
        for (int i = 0; i < data.length; ++i) {
            crc ^= data[i] << (i % 4 << 3);
        }
        return crc;
    }

    /**
     * The separator is appended if missing so the last piece is captured, and empty pieces are
     * kept; "a,,b" with "," gives "a", "" and "b", and an empty text gives one empty piece.
     */
    public static String[] splitText(String text, String separator) {
        Vector parts = new Vector();
        if (!text.endsWith(separator)) {
            text = new StringBuffer().append(text).append(separator).toString();
        }
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The result starts with "r", which is stripped at the end; replacing "a" in "bab" with "x"
     * builds "rbxb" and returns "bxb".
     */
    public static String replaceAll(String text, String target, String replacement) {
        String result = new String("r");
        int pos = 0;
        int idx;
        while ((idx = text.indexOf(target, pos)) != -1) {
            result = new StringBuffer().append(result).append(text.substring(pos, idx)).append(replacement).toString();
            pos = idx + target.length();
        }
        result = new StringBuffer().append(result).append(text.substring(pos)).toString();
        return result.substring(1);
    }
}
