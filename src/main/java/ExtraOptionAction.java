/**
 * Main menu entry. Smart care ("Chăm sóc smart"): tends every plot and animal in the background.
 */
final class ExtraOptionAction implements Action {
    public final void execute() {
        new nameFarmCareTask().execute();
    }
}
