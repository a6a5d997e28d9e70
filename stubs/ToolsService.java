/*
 * STAND-IN server part: the requests of the player's automation tools (command ids: the table at
 * the top of src/main/java/Requests.java). The client reads no answer to any of them, so none is
 * sent; the service keeps per account what they change: how often each typed command came (-118:
 * "hon" a kiss of Auto Kiss, "cho" a give), how many repeated world commands (-119) came and the
 * food slot chosen last (-120). The tools' item upgrade steps (-117) and item list requests (-121)
 * are the item service's.
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class ToolsService implements GameServer.Service {

    static final int TEXT_COMMAND = -118;
    static final int REPEAT_COMMAND = -119;
    static final int SEND_SLOT = -120;

    /** What one account's tools sent so far. */
    static final class Tools {
        final Map<String, Integer> commands = new HashMap<>();
        int repeats;
        int slot = -1;
    }

    private final Map<Account, Tools> tools = new HashMap<>();

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command < SEND_SLOT || command > TEXT_COMMAND) {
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
                default:
                    t.slot = in.readShort();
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
