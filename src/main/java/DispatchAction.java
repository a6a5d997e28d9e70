final class DispatchAction implements Action {
	private final int type;
	private final int arg1;
	private final int arg2;

	/**
	 * Arguments are fixed here and handed to Engine.dispatch unchanged on every run.
	 */
	public DispatchAction(int type, int arg1, int arg2) {
		this.type = type;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public final void execute() {
		Requests.getInstance().dispatch(this.type, this.arg1, this.arg2);
	}
}
