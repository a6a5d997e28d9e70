final class ResetStateAction
        implements Action {
    private SoundManager soundManager;

    ResetStateAction(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public final void execute() {
        // Puts the sound manager back to state 0; PlaySoundAction sets 1.
        this.soundManager.state = 0;
    }
}
