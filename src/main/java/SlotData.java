/**
 * Plain mutable record of a slot: label, kind, slot byte, level, count, visibility and lock state.
 */
public final class SlotData {

    public String label;
    public byte kind;
    public byte slot;
    public byte level;
    public int count;
    public boolean visible;
    public boolean locked;

}
