final class PlaySoundAction
        implements Action {
    private SoundMenu menu;
    private final byte soundId;

    PlaySoundAction(SoundMenu commandList, byte soundId) {
        this.menu = commandList;
        this.soundId = soundId;
    }

    public final void execute() {
        int n;
        // Looked up by the id's decimal text; -1 means it is not held here, so it is requested
        // instead.
        if ((n = SoundMenu.instance.indexOfName(new StringBuffer().append("").append(this.soundId).toString())) == -1) {
            NetRequests.getInstance().requestSound(this.soundId);
        } else {
            SoundMenu.instance.playMidi((byte[]) SoundMenu.getMidiData(this.menu).elementAt(n));
        }
        this.menu.state = 1;
    }
}
