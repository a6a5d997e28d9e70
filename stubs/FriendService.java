/*
 * STAND-IN server part: the player lists (command ids: the table at the top of
 * src/main/java/Requests.java). -18 asks for the friend list; the stand-in keeps no friendships,
 * so its friend list is every other player logged in now, sent as -105 "friendlist" in the layout
 * PlayerListScreen.parseList reads, with one menu entry (sent back as 105).
 */
import java.io.IOException;

final class FriendService implements GameServer.Service {

    static final int FRIEND_LIST = -18;
    static final int LIST = -105;
    /** The list's menu: one entry, the profile of the chosen row. */
    static final int ACTION_PROFILE = 1;

    private final GameServer server;

    FriendService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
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
        for (Account friend : friends) {
            // no look parts, id, rank icon, name and status icons, name, status
            list.writeByte(0).writeInt(friend.id).writeShort(0).writeShort(0).writeShort(0)
                    .writeUTF(friend.name()).writeUTF("online");
        }
        list.writeByte(1).writeByte(ACTION_PROFILE).writeUTF("Hồ sơ");
        session.send(LIST, list);
        return true;
    }
}
