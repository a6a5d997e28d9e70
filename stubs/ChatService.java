/*
 * STAND-IN server part: chat and profiles (command ids: the table at the top of
 * src/main/java/Requests.java). It keeps no chat history: a line for the world tab (107 with tab
 * -1, or 106 or 110 said) goes to every other player logged in now, a line for a player's
 * tab goes to that player, both as -103 (the receiver's tab for a private line is the sender's
 * id). Reports (108) are kept in memory. A profile (120) is answered with 88 from the account; the
 * stand-in keeps no levels or points, so every player shows level 1, 0 %, 0 points, no item.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ChatService implements GameServer.Service {

    static final int NOTICE = -102;
    static final int CHAT_LINE = -103;
    static final int SAY = 106;
    static final int SAID = 110;
    static final int TAB_LINE = 107;
    static final int REPORT = 108;
    static final int PROFILE = 120;
    static final int PROFILE_PAGE = 88;
    static final int WORLD_TAB = -1;

    private final GameServer server;
    /** The reports received: reporter's name, tab id and text. */
    final List<String> reports = new ArrayList<>();

    ChatService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != SAY && command != SAID && command != TAB_LINE && command != REPORT && command != PROFILE) {
            return false;
        }
        if (session.account == null) {
            return true;
        }
        switch (command) {
            case SAY:
            case SAID:
                tabLine(session, WORLD_TAB, in.readUTF());
                break;
            case TAB_LINE:
                tabLine(session, in.readInt(), in.readUTF());
                break;
            case REPORT: {
                int tab = in.readInt();
                String text = in.readUTF();
                synchronized (reports) {
                    reports.add(session.account.name() + " " + tab + " " + text);
                }
                session.send(NOTICE, new Payload().writeUTF("Đã gửi báo cáo!"));
                break;
            }
            default:
                sendProfile(session, in.readInt());
                break;
        }
        return true;
    }

    private void tabLine(Session session, int tab, String text) throws IOException {
        Account sender = session.account;
        if (tab == WORLD_TAB) {
            for (Session other : others(session)) {
                other.send(CHAT_LINE, new Payload().writeInt(WORLD_TAB).writeUTF(sender.name()).writeUTF(text));
            }
            return;
        }
        Session target = online(tab);
        if (target == null) {
            session.send(NOTICE, new Payload().writeUTF("Người chơi không trực tuyến!"));
            return;
        }
        target.send(CHAT_LINE, new Payload().writeInt(sender.id).writeUTF(sender.name()).writeUTF(text));
    }

    /** 88: int id, byte level, byte percent, int points, short item icon (-1 none). */
    void sendProfile(Session session, int playerId) throws IOException {
        if (playerId != session.account.id && online(playerId) == null) {
            session.send(NOTICE, new Payload().writeUTF("Người chơi không trực tuyến!"));
            return;
        }
        session.send(PROFILE_PAGE, new Payload().writeInt(playerId).writeByte(1).writeByte(0).writeInt(0)
                .writeShort(-1));
    }

    private List<Session> others(Session session) {
        List<Session> list = new ArrayList<>();
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other != session && other.account != null) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    /** The session playing the account with this id, null if nobody does. */
    private Session online(int id) {
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other.account != null && other.account.id == id) {
                    return other;
                }
            }
        }
        return null;
    }
}
