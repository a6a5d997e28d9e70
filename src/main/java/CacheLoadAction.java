/**
 * Asks PlayerListScreen for a cached list keyed "slot-mode-code" (e.g. 2-1-40), calling
 * Requests.requestList only when loadFromCache returns false.
 */
final class CacheLoadAction implements Action {
	private int slot;
	private byte mode;
	private int code;

	public CacheLoadAction(int code, int slot, byte type) {
		this.code = code;
		this.slot = slot;
		this.mode = type;
	}

	@Override
	public final void execute() {
		if (!PlayerListScreen.getInstance().loadFromCache(this.slot + "-" + this.mode + "-" + this.code)) {
			Requests.getInstance().requestList(this.slot, this.mode, this.code);
		}
	}
}
