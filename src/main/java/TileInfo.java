/**
 * Plain record of tile data: kind, level, a source rectangle, a tile position, animation delay,
 * flags and frame count, two point arrays, and a cost.
 */
public final class TileInfo {

    public byte kind;
    public byte level;
    public short srcX;
    public short srcY;
    public short width;
    public short height;
    public short tileX;
    public short tileY;
    public short frameDelay;
    public short flags;
    public short frameCount;
    public short[] xs;
    public short[] ys;
    public int cost;

    public TileInfo() {
        flags = 0;
    }

}
