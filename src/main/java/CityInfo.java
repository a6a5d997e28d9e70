/**
 * The state of the farm's city building, read with every farm snapshot (message 61).
 */
public final class CityInfo {
    public short level;
    /** The monster guarding the city; changes when it is beaten (83) or paid off (86). */
    public short monsterId;
    /** Icon of the drops the city hands out. */
    public short imageId;
    /** Drops waiting to be collected. */
    public short dropCount;
    /** Seconds left of the running upgrade, 0 when none runs. */
    public int remainingSeconds;
    public long lastTickTime;
    /** Where the city stands on the map, in unscaled pixels. */
    public int x;
    public int y;
    /** Offsets of the drop icons that float up from the city when drops are collected. */
    public int[] offsetX = new int[]{-16, 0, 16};
    public int[] offsetY = new int[]{4, -4, 4};
}
