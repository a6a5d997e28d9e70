/*
 * STAND-IN server part: one account of the stand-in server, created at its first login, and the
 * player it plays.
 */
public final class Account {

    final String user;
    final String password;
    final int id;

    Account(String user, String password, int id) {
        this.user = user;
        this.password = password;
        this.id = id;
    }
}
