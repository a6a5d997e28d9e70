/*
 * STAND-IN server part: the accounts and the login of the stand-in server (command ids: the table
 * at the top of src/main/java/Requests.java). An account is created at its first login with the
 * password given then; a later login with another password is refused with a reason. After the
 * login answer the client sends -11 (the login's session id) and -70 (its player id); -70 is
 * answered with the "get handler" id 8 that puts the player into the world (HandlerSwitcher).
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoginService implements GameServer.Service {

    static final int LOGIN = -100;
    static final int GET_HANDLER = -101;
    static final int NOTICE = -102;
    static final int ONLINE_LIST = -106;
    static final int CLOSE_ROOM = -11;
    static final int SELECT_PLAYER = -70;
    /** HandlerSwitcher.handleEvent(8): home area loaded, the player is put on the world map. */
    static final int HANDLER_HOME = 8;
    /** Player ids above 2,000,000,000 are the ones the client's id list follows (AccountIdUpdater). */
    static final int FIRST_PLAYER_ID = 2000000001;

    private final GameServer server;
    /** By lower-cased account name. */
    private final Map<String, Account> accounts = new HashMap<>();
    private int lastSessionId;

    LoginService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        switch (command) {
            case LOGIN:
                login(session, in.readUTF(), in.readUTF());
                return true;
            case CLOSE_ROOM:
                // no rooms are kept; a session id that is not this login's is told so
                if (session.account != null && in.readInt() != session.account.sessionId) {
                    session.send(NOTICE, new Payload().writeUTF("Phiên đăng nhập không hợp lệ!"));
                }
                return true;
            case SELECT_PLAYER:
                selectPlayer(session, in.readInt());
                return true;
            default:
                return false;
        }
    }

    private void login(Session session, String user, String password) throws IOException {
        String key = user.trim().toLowerCase();
        if (key.length() == 0 || password.length() == 0) {
            refuse(session, "Nhập tài khoản và mật khẩu!");
            return;
        }
        Account account;
        synchronized (accounts) {
            account = accounts.get(key);
            if (account == null) {
                account = new Account(key, password, FIRST_PLAYER_ID + accounts.size());
                accounts.put(key, account);
            }
        }
        if (!account.password.equals(password)) {
            refuse(session, "Sai mật khẩu của tài khoản " + key + "!");
            return;
        }
        Session other = account.session;
        if (other != null && other != session && isOnline(other)) {
            // the account logs in again elsewhere: the older connection is dropped
            other.close();
        }
        if (session.account != null && session.account != account) {
            session.account.session = null;
        }
        session.account = account;
        account.session = session;
        account.sessionId = ++lastSessionId;
        session.send(LOGIN, new Payload().writeByte(0).writeInt(account.id).writeInt(account.sessionId)
                .writeUTF(account.name()).writeInt(account.xu).writeInt(account.luong));
        sendOnlineList(session);
    }

    private static void refuse(Session session, String reason) throws IOException {
        session.send(LOGIN, new Payload().writeByte(1).writeUTF(reason));
    }

    /** The client chose its player (the one of the login answer): it enters the world. */
    private void selectPlayer(Session session, int playerId) throws IOException {
        if (session.account == null || session.account.id != playerId) {
            session.send(NOTICE, new Payload().writeUTF("Nhân vật không thuộc tài khoản này!"));
            return;
        }
        session.send(GET_HANDLER, new Payload().writeByte(HANDLER_HOME));
    }

    /** The players online now, as the client's id list reads them (short n, n x (int id, UTF name)). */
    private void sendOnlineList(Session session) throws IOException {
        List<Account> online = new ArrayList<>();
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.session != null && isOnline(a.session)) {
                    online.add(a);
                }
            }
        }
        Payload list = new Payload().writeShort(online.size());
        for (Account a : online) {
            list.writeInt(a.id).writeUTF(a.name());
        }
        session.send(ONLINE_LIST, list);
    }

    private boolean isOnline(Session session) {
        synchronized (server.sessions) {
            return server.sessions.contains(session);
        }
    }
}
