/*
 * Plain item record; findById scans a Vector of ItemDef in order and returns the first with a
 * matching id, or null when none matches.
 */
import java.util.Vector;

public final class ItemDef {

    public short id;

    public short value;

    public byte type;

    public int[] bounds = new int[2];

    public int count;

    public String label = "";

    public static ItemDef findById(Vector items, int itemId) {
        int size = items.size();

        for (int i = 0; i < size; ++i) {
            ItemDef item;
            if ((item = (ItemDef) items.elementAt(i)).id == itemId) {
                return item;
            }
        }

        return null;
    }
}
