/*
 * STAND-IN server part: the requests of the player's automation tools (command ids: the table at
 * the top of src/main/java/Requests.java). The client reads no answer to any of them, so none is
 * sent; the service keeps per account what they change: how often each typed command came (-118:
 * "hon" a kiss of Auto Kiss, "cho" a give), how many repeated world commands (-119) and item
 * upgrade steps (-117) came, the food slot chosen last (-120) and how often the item list was
 * asked for (-121).
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class ToolsService implements GameServer.Service {

    static final int UPGRADE_ITEM = -117;
    static final int TEXT_COMMAND = -118;
    static final int REPEAT_COMMAND = -119;
    static final int SEND_SLOT = -120;
    static final int REQUEST_ITEMS = -121;

    /** What one account's tools sent so far. */
    static final class Tools {
        final Map<String, Integer> commands = new HashMap<>();
        int repeats;
        int upgrades;
        int slot = -1;
        int itemRequests;
    }

    private final Map<Account, Tools> tools = new HashMap<>();

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command < REQUEST_ITEMS || command > UPGRADE_ITEM) {
            return false;
        }
        if (session.account == null) {
            return true;
        }
        synchronized (tools) {
            Tools t = of(session.account);
            switch (command) {
                case TEXT_COMMAND:
                    t.commands.merge(in.readUTF(), 1, Integer::sum);
                    break;
                case REPEAT_COMMAND:
                    t.repeats++;
                    break;
                case UPGRADE_ITEM:
                    t.upgrades++;
                    break;
                case SEND_SLOT:
                    t.slot = in.readShort();
                    break;
                default:
                    t.itemRequests++;
                    break;
            }
        }
        return true;
    }

    /** The account's tool state (a new, empty one for an account that sent nothing yet). */
    Tools of(Account account) {
        synchronized (tools) {
            return tools.computeIfAbsent(account, a -> new Tools());
        }
    }

    /** How often the account sent the typed command text. */
    int count(Account account, String text) {
        synchronized (tools) {
            return of(account).commands.getOrDefault(text, 0);
        }
    }
}
