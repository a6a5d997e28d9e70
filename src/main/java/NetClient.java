/*
 * Keeps the single socket connection to the game server and writes outgoing packets as frames.
 * connect starts a thread on ConnectTask, and send and handle put packets on a MessageSender
 * queue. The static helpers let classes in the package reach the private socket, streams, queue
 * and writer. While encrypted is set, each written byte is XORed with the key; decryptByte does
 * the same for received bytes. Each direction keeps its own rolling position, which
 * closeConnection and resetKeyPositions set back to 0.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetClient implements Handler {

    private DataOutputStream outputStream;
    public DataInputStream inputStream;
    public MessageListener listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private final MessageSender queue = new MessageSender(this);
    private Thread readerThread;
    public Thread workerThread;
    public int bytesSent;
    public int bytesReceived;
    boolean encrypted;
    /**
     * XOR key; it must be non-null whenever encrypted bytes are written or decryptByte is called.
     */
    public byte[] key = null;
    private byte recvKeyPos;
    private byte sendKeyPos;
    long timestamp;
    public String statusText = "";
    public static boolean debugMode;
    /** Id of the player on the other end of a direct exchange; -1 when there is none. */
    public static int peerId = -1;
    private static NetClient instance = new NetClient();

    public static NetClient getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setListener(final MessageListener listener) {
        this.listener = listener;
    }

    public final void connect(final String url) {
        // Ignored while a connection is up or being made. Otherwise the encryption flag, socket
        // and queue are cleared before the reader thread starts, so a new connection begins
        // unencrypted with an empty queue.
        if (!this.connected && !this.connecting) {
            this.encrypted = false;
            this.socket = null;
            this.queue.clear();
            this.readerThread = new Thread(new ConnectTask(this, url));
            this.readerThread.start();
            String property;
            // The property name and the four markers are built by decodeChars. If the upper-cased
            // property value holds any marker, GameMidlet's override tag and id are set, the id
            // parsed as a decimal byte.
            if ((property = System.getProperty(decodeChars(new int[]{176, 172, 164, 183, 178, 166, 165, 172, 185, 172, 178, 177, 77, 181, 175, 162, 185, 167, 178, 183, 176}))).toUpperCase().indexOf(decodeChars(new int[]{121, 122, 118, 116, 106})) != -1 || property.toUpperCase().indexOf(decodeChars(new int[]{130, 108, 122, 130, 132, 123, 114})) != -1 || property.toUpperCase().indexOf(decodeChars(new int[]{112, 124, 111, 113, 123, 112, 115, 132, 132, 141})) != -1 || property.toUpperCase().indexOf(decodeChars(new int[]{116, 109})) != -1) {
                GameMidlet.overrideTag = getOverrideTag();
                GameMidlet.overrideTagId = (byte)Integer.parseInt(getOverrideTagId());
            }
        }
    }

    public final void send(final DataBuffer packet) {
        this.queue.enqueue(packet);
    }

    /** The packet writers' gate: same as send. */
    public final void handle(final DataBuffer packet) {
        send(packet);
    }

    // writes command byte, 2-byte length and payload; XOR-encoded once a key is set
    private synchronized void writePacket(final DataBuffer packet) {
        // Being synchronized keeps one frame's bytes, and the send key positions they use, from
        // interleaving with another caller's.
        final byte[] data = packet.toByteArray();
        try {
            if (this.encrypted) {
                final byte command = encryptByte(packet.type);
                this.outputStream.writeByte(command);
            } else {
                this.outputStream.writeByte(packet.type);
            }
            if (data != null) {
                final int length = data.length;
                if (this.encrypted) {
                    // An encrypted length goes out a byte at a time, high then low, so the key
                    // position advances once per header byte.
                    final byte high = encryptByte((byte) (length >> 8));
                    this.outputStream.writeByte(high);
                    final byte low = encryptByte((byte) length);
                    this.outputStream.writeByte(low);
                } else {
                    this.outputStream.writeShort(length);
                }
                if (this.encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        // The payload is encrypted in its own array before the write.
                        data[i] = encryptByte(data[i]);
                    }
                }
                this.outputStream.write(data);
                this.bytesSent += 5 + data.length;
            } else {
                // A packet with no payload still sends a zero length, encrypted when needed, so
                // every frame has a full header.
                this.outputStream.writeShort(this.encrypted ? (encryptByte((byte) 0) & 0xff) << 8 | encryptByte((byte) 0) & 0xff : 0);
                this.bytesSent += 5;
            }
            this.outputStream.flush();
        } catch (IOException e) {
        }
    }

    private byte encryptByte(byte b) {
        // With a 4-byte key, positions run 0, 1, 2, 3, then 0 again; XOR with the same key byte
        // restores the original.
        b = (byte) (this.key[this.sendKeyPos++] & 0xff ^ b & 0xff);
        if (this.sendKeyPos >= this.key.length) {
            this.sendKeyPos %= this.key.length;
        }
        return b;
    }

    public final void disconnect() {
        closeConnection();
    }

    private void closeConnection() {
        // The flags and the reader go first: a reader thread that fails on the cleared key or the
        // closed stream then sees a closed connection, not a lost one.
        this.connected = false;
        this.connecting = false;
        this.workerThread = null;
        this.key = null;
        this.recvKeyPos = 0;
        this.sendKeyPos = 0;
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static helpers give package classes the private state; sendNow writes at once, bypassing
     * the queue.
     */
    static SocketConnection getSocket(final NetClient client) {
        return client.socket;
    }

    static void setSocket(final NetClient client, final SocketConnection socket) {
        client.socket = socket;
    }

    static void setOutputStream(final NetClient client, final DataOutputStream out) {
        client.outputStream = out;
    }

    static MessageSender getQueue(final NetClient client) {
        return client.queue;
    }

    static void sendNow(final NetClient client, final DataBuffer packet) {
        client.writePacket(packet);
    }

    static void shutdown(final NetClient client) {
        client.closeConnection();
    }

    static void resetKeyPositions(final NetClient client) {
        client.recvKeyPos = 0;
        client.sendKeyPos = 0;
    }

    /**
     * Mirrors encryptByte using recvKeyPos, so received bytes keep their own place in the key,
     * apart from sent ones.
     */
    static byte decryptByte(final NetClient client, byte b) {
        b = (byte) (client.key[client.recvKeyPos++] & 0xff ^ b & 0xff);
        if (client.recvKeyPos >= client.key.length) {
            client.recvKeyPos %= client.key.length;
        }
        return b;
    }

    /**
     * Each entry minus the array length has its decimal digits read as octal to give one char
     * code: {52} gives 51, octal, which is 41. A digit 8 or 9 makes parseInt throw
     * NumberFormatException.
     */
    private static String decodeChars(final int[] a) {
        String str = "";

        for(int i = 0; i < a.length; ++i) {
            final int ch = Integer.parseInt(Integer.toString(a[i] - a.length), 8);
            str = str + (char)ch;
        }

        return str;
    }

    public static String getOverrideTag() {
        return new String(new byte[]{66, 69, 82});
    }

    /**
     * connect parses this text as a decimal integer.
     */
    public static String getOverrideTagId() {
        return new String(new byte[]{55, 55});
    }
}
