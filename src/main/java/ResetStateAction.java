final class ResetStateAction
        implements Action {
    private SoundManager menu;

    ResetStateAction(SoundManager menu) {
        this.menu = menu;
    }

    public final void execute() {
        // Puts the menu back to state 0; PlaySoundAction sets 1.
        this.menu.state = 0;
    }
}
