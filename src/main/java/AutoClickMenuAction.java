/*
 * Builds an aligned popup list of two entries. The first holds a ScheduleRunner built with true
 * while ScheduleRunner.running is false, or with false while it is true. The second opens a
 * DataEditScreen.
 */
import java.util.Vector;

final class AutoClickMenuAction
implements Action {
    public final void execute() {
        Vector commands = new Vector();
        if (!ScheduleRunner.running) {
            commands.addElement(new MenuItem(GameTexts.dialogButtons[5], new ScheduleRunner(true)));
        } else {
            commands.addElement(new MenuItem(GameTexts.dialogButtons[6], new ScheduleRunner(false)));
        }
        commands.addElement(new MenuItem(GameTexts.autoClickTexts[24], new DataEditScreen()));
        PopupMenu.getInstance().showAlignedList(commands, 0);
    }
}
