/**
 * Mutable pair of a count and a timestamp, both set by the constructor.
 */
final class TimedCount {

	public int count;
	public long timestamp;

	public TimedCount(int count, long timestamp) {
		this.count = count;
		this.timestamp = timestamp;
	}
}
