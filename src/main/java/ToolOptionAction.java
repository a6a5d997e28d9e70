/**
 * Main menu entry. Care ("Chăm sóc"): the farm care menu (crops, animals, smart care, stock, team).
 */
final class ToolOptionAction implements Action {
    public final void execute() {
        new OpenTopMenu().execute();
    }
}
