/**
 * Confirms the home editor's option panel: the panel closes and the first checked row runs its
 * editor command (item list, tile list, or arranging objects).
 */
final class PanelSelect implements Action {

    private final OptionItem[] options;

    PanelSelect(OptionItem[] options) {
        this.options = options;
    }

    public final void execute() {
        MainCanvas.menu = null;
        for (int i = 0; i < this.options.length; i++) {
            if (this.options[i].isChecked()) {
                MapEditor.getInstance().onPopupCommand(6 + i, 0);
                return;
            }
        }
    }
}
