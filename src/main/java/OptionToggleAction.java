/**
 * Steps an option row to its next value (the soft key of the selected row).
 */
final class OptionToggleAction implements Action {

    private final OptionItem option;

    OptionToggleAction(OptionItem option) {
        this.option = option;
    }

    public final void execute() {
        this.option.next();
    }
}
