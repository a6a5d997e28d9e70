final class MoveAction implements Action {
	private final int x, y;

	public MoveAction(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Queues one move command to the coordinates fixed at construction.
	 */
	public final void execute() {
		MainCanvas.commandQueue.enqueue(GameTexts.commandId, new Position(x, y), 1);
	}
}
