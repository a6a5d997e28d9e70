/**
 * A text row of a server list (PlayerListScreen mode 5): an icon id, a title and a hint line;
 * maxOffset is the hint's width, which decides whether it scrolls sideways.
 */
public final class TextEntry {

	public short offset;
	public String text;
	public String hint;
	public int maxOffset;
}
