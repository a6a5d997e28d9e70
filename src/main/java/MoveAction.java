/**
 * Queues a MOVE request for the stored grid point, with 1 as the last argument.
 */
final class MoveAction implements Action {
	private final int x, y;

	public MoveAction(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void execute() {
		Requests.getInstance().enqueue(Requests.MOVE, new GridPoint(x, y), 1);
	}
}
