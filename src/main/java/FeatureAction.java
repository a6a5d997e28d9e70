/**
 * Main menu entry. The smart-auto entry: its on/off and settings popup.
 */
final class FeatureAction implements Action {
    public final void execute() {
        new MainMenuAction().execute();
    }
}
