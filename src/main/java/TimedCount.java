/**
 * Pairs a count with a timestamp. The time unit is whatever the caller passes.
 */
final class TimedCount {

	public int count;
	public long timestamp;

	public TimedCount(int var1, long var2) {
		this.count = var1;
		this.timestamp = var2;
	}
}
