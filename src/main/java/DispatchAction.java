/**
 * Action that stores a request type and two integers, and on execute forwards all three to the
 * Requests singleton's dispatch.
 */
final class DispatchAction implements Action {
	private final int type;
	private final int first;
	private final int second;

	public DispatchAction(int type, int first, int second) {
		this.type = type;
		this.first = first;
		this.second = second;
	}

	public final void execute() {
		Requests.getInstance().dispatch(this.type, this.first, this.second);
	}
}
