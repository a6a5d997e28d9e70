/**
 * Slot record of type id, level and label; the empty constructor leaves type zero.
 */
public final class ItemSlot {
	public short type;

	public byte level;

	public String label;

	public ItemSlot() {
	}

	public ItemSlot(short type) {
		this.type = type;
	}
}
