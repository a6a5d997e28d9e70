/*
 * Wraps a typed byte message for one direction only: the one-argument constructor gives a writable
 * buffer whose bytes toByteArray returns, and the two-argument constructor reads the given bytes.
 * Streams for the other direction stay null, so calling toByteArray on a reading buffer throws
 * NullPointerException.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataBuffer {

	public byte type;

	private ByteArrayOutputStream byteOutput = null;
	private DataOutputStream dataOutput = null;
	private ByteArrayInputStream byteInput = null;
	private DataInputStream dataInput = null;

	public DataBuffer() {}

	public DataBuffer(byte type) {
		this.type = type;
		this.byteOutput = new ByteArrayOutputStream();
		this.dataOutput = new DataOutputStream(byteOutput);
	}

	public DataBuffer(byte type, byte[] data) {
		this.type = type;
		this.byteInput = new ByteArrayInputStream(data);
		this.dataInput = new DataInputStream(byteInput);
	}

	public byte[] toByteArray() {
		return this.byteOutput.toByteArray();
	}

	public DataInputStream getDataInput() {
		return this.dataInput;
	}

	public DataOutputStream getDataOutput() {
		return this.dataOutput;
	}

	/**
	 * Closes whichever streams exist and ignores IOException; a buffer made with no arguments has
	 * none, so this does nothing.
	 */
	public void close() {
		try {
			if (this.dataInput != null) {
				this.dataInput.close();
			}

			if (this.dataOutput == null) {
				return;
			}
			this.dataOutput.close();
			return;
		} catch (IOException ioe) {
			return;
		}
	}
}
