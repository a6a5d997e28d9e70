/*
 * Builds an outgoing message. open creates a DataBuffer tagged with a type byte, the write methods
 * append fields through its data output, and send hands the buffer to the NetClient handler, then
 * closes it. Write errors are printed, not thrown, so callers carry on.
 */
import java.io.IOException;

public class PacketWriter {
    private Handler gateway = NetClient.getInstance();
    protected DataBuffer output;

    protected final void writeInt(int value) {
        try {
            this.output.getDataOutput().writeInt(value);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    protected final void writeByte(int value) {
        try {
            this.output.getDataOutput().writeByte(value);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    protected final void writeShort(int value) {
        try {
            this.output.getDataOutput().writeShort(value);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void writeString(String s) {
        try {
            this.output.getDataOutput().writeUTF(s);
        } catch (IOException eos) {
            eos.printStackTrace();
        }
    }

    public final void send() {
        this.gateway.handle(this.output);
        this.output.close();
    }

    /**
     * Must come before any write or send, since output starts unset; each call starts a fresh
     * buffer.
     */
    public final void open(byte type) {
        this.output = new DataBuffer(type);
    }
}
