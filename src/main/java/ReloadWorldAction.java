/**
 * Action whose execution only asks World to reload.
 */
final class ReloadWorldAction implements Action {
    public final void execute() {
        World.reload();
    }
}
