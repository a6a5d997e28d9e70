/*
 * STAND-IN server part: the player lists (command ids: the table at the top of
 * src/main/java/Requests.java). -18 asks for the friend list; the stand-in keeps no friendships,
 * so its friend list is every other player logged in now, sent as -105 "friendlist" in the layout
 * PlayerListScreen.parseList reads, with one menu entry (sent back as 105).
 * 105 (int actionId, byte level, int row, byte action) picks that entry for a row of the list last
 * sent to this player: action 1 asks for the row's profile as 120 does (ChatService).
 */
import java.io.IOException;

final class FriendService implements GameServer.Service {

    static final int FRIEND_LIST = -18;
    static final int LIST = -105;
    static final int LIST_ACTION = 105;
    /** The list's menu: one entry, the profile of the chosen row. */
    static final int ACTION_PROFILE = 1;

    private final GameServer server;
    /** The player ids of the list last sent to each session, by row. */
    private final java.util.Map<Session, java.util.List<Integer>> sent = new java.util.HashMap<>();

    FriendService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command == LIST_ACTION) {
            return listAction(session, in);
        }
        if (command != FRIEND_LIST) {
            return false;
        }
        if (session.account == null) {
            return true;
        }
        Payload list = new Payload().writeUTF("friendlist").writeUTF("Bạn bè").writeInt(0)
                .writeByte(1).writeByte(0);
        java.util.List<Account> friends = new java.util.ArrayList<>();
        synchronized (server.sessions) {
            for (Session other : server.sessions) {
                if (other != session && other.account != null) {
                    friends.add(other.account);
                }
            }
        }
        list.writeShort(friends.size());
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (Account friend : friends) {
            ids.add(friend.id);
            // no look parts, id, rank icon, name and status icons, name, status
            list.writeByte(0).writeInt(friend.id).writeShort(0).writeShort(0).writeShort(0)
                    .writeUTF(friend.name()).writeUTF("online");
        }
        list.writeByte(1).writeByte(ACTION_PROFILE).writeUTF("Hồ sơ");
        synchronized (server.sessions) {
            synchronized (sent) {
                sent.keySet().retainAll(server.sessions);
                sent.put(session, ids);
            }
        }
        session.send(LIST, list);
        return true;
    }

    private boolean listAction(Session session, Payload in) throws IOException {
        in.readInt();
        in.readByte();
        int row = in.readInt();
        int action = in.readByte();
        java.util.List<Integer> ids;
        synchronized (sent) {
            ids = sent.get(session);
        }
        if (action == ACTION_PROFILE && ids != null && row >= 0 && row < ids.size()) {
            java.io.ByteArrayOutputStream id = new java.io.ByteArrayOutputStream();
            new java.io.DataOutputStream(id).writeInt(ids.get(row));
            server.dispatch(session, ChatService.PROFILE, new Payload(id.toByteArray()));
        }
        return true;
    }
}
