import java.util.Vector;

final class AutoClickMenuAction
implements Action {
    public final void execute() {
        Vector commands = new Vector();
        // Exactly one toggle entry is offered: start when not running, stop when running.
        if (!AutoClickToggle.running) {
            commands.addElement(new MenuCommand(GameTexts.dialogButtons[5], new AutoClickToggle(true)));
        } else {
            commands.addElement(new MenuCommand(GameTexts.dialogButtons[6], new AutoClickToggle(false)));
        }
        // The setup entry is always present.
        commands.addElement(new MenuCommand(GameTexts.autoClickTexts[24], new AutoClickSetup()));
        PopupMenu.getInstance().showAlignedList(commands, 0);
    }
}
