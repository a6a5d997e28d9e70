/**
 * Plays a sound by id. The id, as a decimal string, is looked up in the sound manager: when absent
 * the sound is requested, otherwise the MIDI data at that index plays. Either way the state
 * becomes 1.
 */
final class PlaySoundAction
        implements Action {
    private SoundManager menu;
    private final byte soundId;

    PlaySoundAction(SoundManager commandList, byte soundId) {
        this.menu = commandList;
        this.soundId = soundId;
    }

    public final void execute() {
        int n;
        if ((n = SoundManager.instance.indexOfName(new StringBuffer().append("").append(this.soundId).toString())) == -1) {
            Requests.getInstance().requestSound(this.soundId);
        } else {
            SoundManager.instance.playMidi((byte[]) SoundManager.getMidiData(this.menu).elementAt(n));
        }
        this.menu.state = 1;
    }
}
