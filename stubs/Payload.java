/*
 * STAND-IN server part: a request's payload to read, or an answer's payload to build, in the
 * client's DataInputStream/DataOutputStream layout (big-endian, writeUTF strings).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Payload {

    private final DataInputStream in;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Payload() {
        in = null;
    }

    public Payload(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    /** Back to the start of a request, for a service that read it but leaves it to the next one. */
    public void rewind() throws IOException {
        in.reset();
    }

    public int readByte() throws IOException {
        return in.readByte();
    }

    public int readShort() throws IOException {
        return in.readShort();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }

    public Payload writeByte(int v) throws IOException {
        out.writeByte(v);
        return this;
    }

    public Payload writeShort(int v) throws IOException {
        out.writeShort(v);
        return this;
    }

    public Payload writeInt(int v) throws IOException {
        out.writeInt(v);
        return this;
    }

    public Payload writeBoolean(boolean v) throws IOException {
        out.writeBoolean(v);
        return this;
    }

    public Payload writeUTF(String v) throws IOException {
        out.writeUTF(v);
        return this;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
