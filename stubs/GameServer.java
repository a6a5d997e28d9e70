/*
 * STAND-IN: a plain game server for this client, not the game's own server. It listens on
 * 127.0.0.1 at the port given as its argument, speaks the client's framing ([byte command]
 * [unsigned short length][payload], big-endian, PROTOCOL.md §1.3), answers the -27 handshake with
 * the key {0} (encryption on, XOR by 0) and keeps its small state in memory. Each Service answers
 * the requests of one area; the command ids are the table at the top of
 * src/main/java/Requests.java.
 *
 * Run: java -cp target/test-classes GameServer 19190   (mvn test-compile builds it)
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class GameServer {

    /** Answers the requests of one area; returns false for a command it does not know. */
    interface Service {
        boolean handle(Session session, int command, Payload in) throws IOException;
    }

    final List<Session> sessions = new ArrayList<>();
    final List<Service> services = new ArrayList<>();
    private final ServerSocket socket;

    private GameServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server on 127.0.0.1:port; it accepts clients until stop(). */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.services.add(new LoginService(server));
        server.services.add(new ArenaService());
        // before the world: each map change ends a home visit
        server.services.add(new HomeService(server));
        server.services.add(new WorldService(server));
        server.services.add(new FriendService(server));
        server.services.add(new ChatService(server));
        server.services.add(new SoundService(server));
        // before the casino: a line's 21 and 28 are the fishing's while a line is out
        server.services.add(new FishingService());
        server.services.add(new ItemService(server));
        server.services.add(new CasinoService(server));
        server.services.add(new BattleService());
        server.services.add(new ToolsService());
        server.services.add(new FarmService(server));
        Thread accept = new Thread(server::acceptLoop, "accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        synchronized (sessions) {
            for (Session s : new ArrayList<>(sessions)) {
                s.close();
            }
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Session session = new Session(this, client);
                synchronized (sessions) {
                    sessions.add(session);
                }
                Thread t = new Thread(session, "session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Hands a request to the first service that knows its command; unknown ones are dropped. */
    void dispatch(Session session, int command, Payload in) throws IOException {
        for (Service service : services) {
            if (service.handle(session, command, in)) {
                return;
            }
        }
    }

    void closed(Session session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
