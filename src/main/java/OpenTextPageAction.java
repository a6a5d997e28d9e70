/*
 * Resets the shared TextScreen, fills it with the given name and argument and an empty table, then
 * makes it the active dialog. Clearing the instance first forces getInstance() to build a new
 * screen.
 */
import java.util.Hashtable;

final class OpenTextPageAction implements Action {
	private final String targetName;
	private final String targetArg;

	public OpenTextPageAction(String targetName, String targetArg) {
		this.targetName = targetName;
		this.targetArg = targetArg;
	}

	public final void execute() {
		TextScreen.instance = null;
		TextScreen.getInstance().setContent(new Hashtable(), targetName, targetArg, (byte) -1);
		MainCanvas.dialog = TextScreen.getInstance();
	}
}
