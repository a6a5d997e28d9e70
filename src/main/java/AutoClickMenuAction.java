import java.util.Vector;

final class AutoClickMenuAction
implements CommandAction {
    public final void run() {
        Vector commands = new Vector();
        // Exactly one toggle entry is offered: start when not running, stop when running.
        if (!AutoClickToggle.running) {
            commands.addElement(new MenuCommand(ExtraTexts.dialogButtons[5], new AutoClickToggle(true)));
        } else {
            commands.addElement(new MenuCommand(ExtraTexts.dialogButtons[6], new AutoClickToggle(false)));
        }
        // The setup entry is always present.
        commands.addElement(new MenuCommand(ExtraTexts.autoClickTexts[24], new AutoClickSetup()));
        PopupMenu.getInstance().showAlignedList(commands, 0);
    }
}
