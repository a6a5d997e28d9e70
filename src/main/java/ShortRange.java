/**
 * Mutable pair of short values, low and high, both starting at zero.
 */
public final class ShortRange {

    public short lowValue, highValue;
}
