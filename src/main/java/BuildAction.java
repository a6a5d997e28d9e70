/**
 * Menu action that sends a build request for its stored recipe id, passing -1, then refreshes the
 * info panel.
 */
final class BuildAction implements Action {
    private final short recipeId;

    BuildAction(short recipeId) {
        this.recipeId = recipeId;
    }

    public final void execute() {
        Requests.getInstance().build(this.recipeId, -1);
        InfoPanel.getInstance().refresh();
    }
}
