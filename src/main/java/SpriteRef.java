/**
 * A menu entry the server sends for the icon grid: its kind (0 on the home grid, 1 on the
 * feature grid), the id sent back when it is chosen, its label and the icon drawn for it.
 */
public final class SpriteRef {
    public byte kind;
    public int id;
    public String text;
    public short offset;
}
