/**
 * Plain mutable record of two codes, a text, a value and a level.
 */
public final class InfoEntry {

	public short typeCode;
	public short subType;
	public String text;
	public int value;
	public byte level;
}
