/**
 * Does nothing when executed; the stored id is never read.
 */
final class NoOpAction implements Action {
	private final short id;

	public NoOpAction(short id) {
		this.id = id;
	}

	public final void execute() {
	}
}
