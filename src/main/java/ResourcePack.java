import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

/**
 * Pack layout: an unsigned byte count, then per entry a name length byte, the name bytes and an
 * unsigned short size, then all data back to back. Names and data are XORed.
 */
public final class ResourcePack {

	static ResourcePack instance;
	private String[] names;
	private int[] offsets;
	private int[] sizes;

	private byte[] data;
	private int count;

	private int position;
	private String path;
	/**
	 * XOR is symmetric, so these key bytes must match the ones used to build the pack.
	 */
	private byte[] xorKey = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
	private int keyLength = this.xorKey.length;
	private DataInputStream input;

	public ResourcePack() {
	}

	/**
	 * Needs a loaded instance. Afterwards, loadImage and getText fail until load is called again.
	 */
	public static void dispose() {
		instance.closeStream();
		instance = null;
		System.gc();
	}

	public ResourcePack(String var1) {
		int var2 = 0;
		int var3 = 0;
		this.path = var1;
		this.position = 0;
		this.input = new DataInputStream(this.getClass().getResourceAsStream(this.path));

		try {
			this.count = this.input.readUnsignedByte();
			++this.position;
			this.names = new String[this.count];
			this.offsets = new int[this.count];
			this.sizes = new int[this.count];

			// Header: per entry a length-prefixed encrypted name and a data size
			for (int var5 = 0; var5 < this.count; ++var5) {
				byte var6;
				// The name length is read as a signed byte, so names must be shorter than 128
				// bytes.
				byte[] var7 = new byte[var6 = this.input.readByte()];
				this.input.read(var7);
				this.decrypt(var7);
				this.names[var5] = new String(var7);
				// Offsets are cumulative: sizes 100 and 50 give offsets 0 and 100.
				this.offsets[var5] = var2;
				// Each entry holds at most 65535 bytes.
				this.sizes[var5] = this.input.readUnsignedShort();
				var2 += this.sizes[var5];
				var3 += this.sizes[var5];
				// Counts 1 length byte, the name, and 2 size bytes.
				this.position += var6 + 3;
			}

			this.data = new byte[var3];
			this.input.readFully(this.data);
			this.decrypt(this.data);
		} catch (IOException var8) {
			var8.printStackTrace();
		}

		// The stream is closed after loading. All entries stay in memory in data.
		this.closeStream();
	}

	public static Image loadImage(String var0) {
		return instance.findImage(var0 + ".png");
	}

	public static void load(String var0) {
		instance = new ResourcePack(GameTexts.resourcePath() + var0);
	}

	// XORs the bytes in place with the repeating key
	private void decrypt(byte[] var1) {
		int var2 = 0;

		for (int var3 = var1.length; var2 < var3; ++var2) {
			// The key restarts at index 0 for every buffer, so each name and the whole data block
			// are XORed separately.
			var1[var2] ^= this.xorKey[var2 % this.keyLength];
		}
	}

	private void closeStream() {
		try {
			if (this.input == null) {
				return;
			}
			this.input.close();
		} catch (IOException var1) {
			return;
		}
	}

	private Image findImage(String var1) {
		for (int var2 = 0; var2 < this.count; ++var2) {
			// Linear search where the first match wins. Returns null when the name is absent.
			if (this.names[var2].compareTo(var1) == 0) {
				return Image.createImage(this.data, this.offsets[var2], this.sizes[var2]);
			}
		}

		return null;
	}

	public final byte[] getBytes(String var1) {
		for (int var2 = 0; var2 < this.count; ++var2) {
			if (this.names[var2].compareTo(var1) == 0) {
				byte[] var3 = new byte[this.sizes[var2]];
				System.arraycopy(this.data, this.offsets[var2], var3, 0, this.sizes[var2]);
				return var3;
			}
		}

		return null;
	}

	private byte[] readEntry(String var1) {
		ByteArrayOutputStream var2 = new ByteArrayOutputStream();

		for (int var3 = 0; var3 < this.count; ++var3) {
			if (this.names[var3].equals(var1)) {
				var2.write(this.data, this.offsets[var3], this.sizes[var3]);
				return var2.toByteArray();
			}
		}

		return null;
	}

	public static String getText(String var0) {
		try {
			// Text entries are looked up under the name plus ".png", the same suffix as images.
			// The entry must exist.
			return new String(instance.readEntry(var0 + ".png"), "UTF-8");
		} catch (UnsupportedEncodingException var1) {
			var1.printStackTrace();
			return null;
		}
	}
}
