/**
 * Where the client connects: a complete MIDP socket URL. Taken from the application property
 * "Server-URL" (JAD or manifest) when present, else the local stand-in server.
 */
public final class NetConfig {

    public static String serverUrl = readServerUrl();

    private static String readServerUrl() {
        String url = null;
        if (GameMidlet.instance != null) {
            url = GameMidlet.instance.getAppProperty("Server-URL");
        }
        if (url == null || url.length() == 0) {
            url = "socket://127.0.0.1:19190";
        }
        return url;
    }
}
