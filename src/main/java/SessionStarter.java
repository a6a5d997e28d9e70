/**
 * Reconnects after AutoPlay switched NetConfig.serverUrl (to the session's server when a round
 * starts, back to the default one when it ends), so the switch takes effect: the connection is
 * dropped and the account in the login form logs in again.
 */
final class SessionStarter extends Thread {

    private final boolean roundStart;

    SessionStarter(boolean roundStart) {
        this.roundStart = roundStart;
    }

    public final void run() {
        LoginScreen login = LoginScreen.getInstance();
        if (!roundStart && !NetClient.getInstance().isConnected()) {
            // the round ended while offline: the next manual login uses the default server
            return;
        }
        login.logout();
        MainCanvas.showLoading(GameTexts.smartAutoTexts[2]);
        Utils.sleepMillis(1000);
        login.login();
    }
}
