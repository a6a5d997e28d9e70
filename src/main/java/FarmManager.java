/**
 * The auto-kiss step: AutoLoop runs it every 5 seconds while Auto Kiss is on.
 */
final class FarmManager {

    /** One kiss: the typed command "hon", sent like "cho" (give) is by RepeatGiveAction. */
    public static void autoStep() {
        Requests.getInstance().sendCommand("hon");
    }
}
