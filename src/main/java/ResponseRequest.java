import java.util.Hashtable;

public final class ResponseRequest implements Runnable, Action {

    public static Hashtable responseCache = null;
    public static Hashtable pendingRequests = new Hashtable();
    private static boolean active = false;
    public static boolean ready = false;
    private static int[] offsets;
    public static boolean busy = false;
    public static boolean enabled = true;
    private final boolean useCache;
    public static String cacheKey;
    public static boolean connected = false;
    /** Auto fish options (ChatSettingsAction): chat while fishing, and hands-free. */
    public static boolean chatEnabled = false;
    public static boolean handsFree = false;
    public static boolean finished = false;
    public static int[] codes = new int[]{38, 61, 107, 118, 46, 47, 116, 120};
    public static final String[] decodedValues = new String[2];
    public static byte mode = 0;
    private static final String decodedValue = Utils.decodeChars(
            new int[]{77, 130, 109, 128, 109, 126, 93, 44, 98, 68, 58, 64, 0});
    private static final int[] retries = new int[3];
    private static byte[][] tables = null;

    static {
        decodedValues[0] = Utils.decodeChars(new int[]{106, 126, 125, 120, 111, 114, 124, 113, 56, 5});
        decodedValues[1] = Utils.decodeChars(new int[]{112, 132, 131, 126, 117, 120, 130, 119, 61, 127, 119, 127, 78, 130, 76, 10});
    }

    public ResponseRequest(boolean useCache) {
        this.useCache = useCache;
        if (cacheKey == null) {
            int index = GameMidlet.player.farmLevel - 1;
            if (index < 0) {
                index = 0;
            }
            final StringBuffer buf = new StringBuffer();
            buf.append(SettingsScreen.getInstance().values[4]).append(
                    GameMidlet.player.areaId).append(index);
            cacheKey = buf.toString();
        }
    }

    public final void execute() {
        if (!useCache) {
            connected = false;
            responseCache = null;
            busy = false;
            pendingRequests = new Hashtable();
        } else if (!connected) {
            if (MessageFilter.menuId == 0) {
                MainCanvas.showMessage("Có lỗi xảy ra!");
            } else {
                responseCache = new Hashtable();
                busy = true;
                ActionMessages.getInstance().sendWriteShortByte(448, 1);
                final Thread worker = new Thread(this);
                worker.start();
            }
        }
    }

    public static void setTables(byte[][] tables) {
    }

    public static void setLimits(int first, int second) {
    }

    private synchronized void waitFor(int delay) {
    }

    public final void run() {
        connected = true;
    }
}
