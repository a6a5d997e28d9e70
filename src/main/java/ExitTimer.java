/**
 * Auto-exit time set in the Auto Diamond form, in System.currentTimeMillis() units; 0 means off.
 */
final class ExitTimer {

	public static long deadline = 0L;
}
