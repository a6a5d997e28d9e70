/**
 * Sends one upgrade request for the item the menu was opened on.
 */
final class UpgradeRequest implements Action {
	private final int level;
	private final int kind;
	private final int extra;

	UpgradeRequest(int level, int kind, int extra) {
		this.level = level;
		this.kind = kind;
		this.extra = extra;
	}

	public final void execute() {
		Requests.getInstance().requestUpgrade(this.level, this.kind, this.extra);
	}
}
