/**
 * Display options of the fishing key prompt (KeyChallengeScreen): waitingMode shows "Chờ xíu..."
 * instead of the key to press, framePanelEnabled also hands the key images to FramePanel. Both
 * start off.
 */
public final class GameOptions {

	public static boolean waitingMode = false;
	public static boolean framePanelEnabled = false;
}
