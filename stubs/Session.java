/*
 * STAND-IN server part: one connected client of GameServer. It reads the client's frames, answers
 * the -27 handshake and hands every other request to GameServer.dispatch; send() writes a frame.
 * After the handshake both directions are XORed with the key {0}, which leaves the bytes as they
 * are.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class Session implements Runnable {

    final GameServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    /** Set by the login service: the logged-in account, null before. */
    Account account;

    Session(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    public void run() {
        try {
            while (true) {
                int command = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                if (command == -27) {
                    send(-27, new Payload().writeByte(1).writeByte(0));
                } else {
                    server.dispatch(this, command, new Payload(data));
                }
            }
        } catch (IOException e) {
            close();
        }
    }

    /** Writes one frame: the command, the payload length and the payload. */
    public void send(int command, Payload payload) throws IOException {
        byte[] data = payload.toByteArray();
        synchronized (out) {
            out.writeByte(command);
            out.writeShort(data.length);
            out.write(data);
            out.flush();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
        server.closed(this);
    }
}
