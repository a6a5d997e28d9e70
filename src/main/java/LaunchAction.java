final class LaunchAction implements Action {
	private final String url;

	LaunchAction(String url) {
		this.url = url;
	}

	/**
	 * Passes the stored URL to GameMidlet.launch each time it runs.
	 */
	public final void execute() {
		GameMidlet.launch(this.url);
	}
}
