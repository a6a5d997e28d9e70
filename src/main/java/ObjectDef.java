import java.util.Vector;

/**
 * Definition of a home object or a floor tile. Placeable objects come from ObjectDefs; floor tiles
 * arrive in message -43 with only their name and two prices (id and amount, -1 when not sold).
 */
public class ObjectDef {

    public int id;
    public String name;
    public int amount;

    /**
     * "Category:Description"; the category is the text before the first colon.
     */
    public String label;
    /**
     * 0 is never offered; 1 and 2 are offered in every home, the rest only in scene type 4. Kinds
     * 2 and 4 stand on a free cell below a blocked one.
     */
    public byte kind;
    public int value;
    public int height;
    /**
     * The sprite drawn for the object, and its offset from the top-left pixel of its cell.
     */
    public short originY;
    public int offsetX;
    public int offsetY;
    /**
     * 1 and 2 give the cells under the object flags 79 and 67; any other value gives 88.
     */
    public byte footprintType;
    /**
     * Cells covered by the object, as GridPoint offsets from its own cell.
     */
    public Vector items = new Vector();
    public byte anchor;
    public byte size;
}
