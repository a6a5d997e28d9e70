/**
 * Sends a land option request of the stored type for the current land.
 */
final class LandRequestAction implements Action {

	private final byte type;

	LandRequestAction(byte type) {
		this.type = type;
	}

	public final void execute() {
		Requests.getInstance().requestLandOption(LandScreen.landId, this.type);
	}
}
