/*
 * Loads a packed resource file into memory and serves entries by name. The constructor reads a
 * header of XOR-encrypted names with their sizes, then one block holding all entry data, decrypts
 * it, and closes the stream. Each entry's offset is the sum of the sizes before it. Images, raw
 * copies and UTF-8 text are then cut from that block. A shared instance is set by load and cleared
 * by dispose, and the static accessors use it.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

public final class ResourcePack {

	/**
	 * Set by load and dropped by dispose; loadImage and getText need load to have run first.
	 */
	static ResourcePack instance;
	private String[] names;
	private int[] offsets;
	private int[] sizes;

	private byte[] data;
	private int count;

	private int position;
	private String path;
	private byte[] xorKey = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
	private int keyLength = this.xorKey.length;
	private DataInputStream input;

	public ResourcePack() {
	}

	public static void dispose() {
		// Drops the shared pack so its data block can be garbage collected; later static calls
		// need another load.
		instance.closeStream();
		instance = null;
		System.gc();
	}

	public ResourcePack(String path) {
		int offset = 0;
		int totalSize = 0;
		this.path = path;
		this.position = 0;
		this.input = new DataInputStream(this.getClass().getResourceAsStream(this.path));

		try {
			// Layout: an unsigned byte count, then for each entry a signed length byte, the name
			// bytes and an unsigned short size. After that come all data blobs, joined in header
			// order.
			this.count = this.input.readUnsignedByte();
			++this.position;
			this.names = new String[this.count];
			this.offsets = new int[this.count];
			this.sizes = new int[this.count];

			// Header: per entry a length-prefixed encrypted name and a data size
			for (int i = 0; i < this.count; ++i) {
				byte nameLength;
				byte[] nameBytes = new byte[nameLength = this.input.readByte()];
				this.input.read(nameBytes);
				this.decrypt(nameBytes);
				this.names[i] = new String(nameBytes);
				// Offsets are running sums: sizes 10, 20, 5 give offsets 0, 10, 30 and a 35-byte
				// data block.
				this.offsets[i] = offset;
				this.sizes[i] = this.input.readUnsignedShort();
				offset += this.sizes[i];
				totalSize += this.sizes[i];
				// Counts header bytes consumed per entry: one length byte, the name, and two size
				// bytes.
				this.position += nameLength + 3;
			}

			this.data = new byte[totalSize];
			// readFully either fills all totalSize bytes or throws. On any IOException the trace
			// is printed, the fields keep whatever was set, and the stream is still closed.
			this.input.readFully(this.data);
			this.decrypt(this.data);
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.closeStream();
	}

	public static Image loadImage(String name) {
		return instance.findImage(name + ".png");
	}

	public static void load(String name) {
		instance = new ResourcePack(GameTexts.resourcePath() + name);
	}

	// XORs the bytes in place with the repeating key
	private void decrypt(byte[] bytes) {
		int i = 0;

		for (int length = bytes.length; i < length; ++i) {
			bytes[i] ^= this.xorKey[i % this.keyLength];
		}
	}

	private void closeStream() {
		try {
			if (this.input == null) {
				return;
			}
			this.input.close();
		} catch (IOException e) {
			return;
		}
	}

	private Image findImage(String name) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				// The image is decoded from this entry's slice of the shared data block; null when
				// no name matches.
				return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
			}
		}

		return null;
	}

	public final byte[] getBytes(String name) {
		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].compareTo(name) == 0) {
				byte[] bytes = new byte[this.sizes[i]];
				// A fresh array is returned, so changing it does not touch the pack's data.
				System.arraycopy(this.data, this.offsets[i], bytes, 0, this.sizes[i]);
				return bytes;
			}
		}

		return null;
	}

	private byte[] readEntry(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		for (int i = 0; i < this.count; ++i) {
			if (this.names[i].equals(name)) {
				out.write(this.data, this.offsets[i], this.sizes[i]);
				return out.toByteArray();
			}
		}

		return null;
	}

	public static String getText(String name) {
		try {
			// The entry is looked up as name plus ".png", the same naming as loadImage, and its
			// bytes are decoded as UTF-8.
			return new String(instance.readEntry(name + ".png"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
