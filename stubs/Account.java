/*
 * STAND-IN server part: one account of the stand-in server, created at its first login with the
 * password given then, and the player it plays (id, name, money). Kept in memory only.
 */
public final class Account {

    /** Money a new player starts with (xu, luong). */
    static final int START_XU = 5000;
    static final int START_LUONG = 20;

    final String user;
    final String password;
    final int id;
    /** The player's money: coins (xu) and gems (luong). */
    int xu = START_XU;
    int luong = START_LUONG;
    /** The connection playing this account, null while nobody is logged in with it. */
    Session session;
    /** Id of the current login, sent with the login answer; the client sends it back with -11. */
    int sessionId;

    Account(String user, String password, int id) {
        this.user = user;
        this.password = password;
        this.id = id;
    }

    /** The player's name in the game: the account name. */
    String name() {
        return user;
    }
}
