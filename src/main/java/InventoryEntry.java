/**
 * One owned copy of an item: which item, how worn it is (0 new to 100 broken) and an optional
 * note shown under its name.
 */
public final class InventoryEntry {

    public short itemId;
    public int wear;
    public String note;
}
