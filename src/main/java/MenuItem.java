/*
 * A menu entry pairing a label with one way to run it: an Action, a FrameScreen handler given the
 * code, or a byte code and param. fire checks them in that order; plain codes go to the chat input
 * screen while its selection is active, otherwise to the current screen. activate differs only for
 * plain codes.
 */
import javax.microedition.lcdui.Graphics;

public class MenuItem {

    public String text;

    public FrameScreen handler;

    public byte code;

    public short param = -1;

    public Action action;

    public MenuItem(String label, Action command) {
        text = label;
        action = command;
    }

    public MenuItem(String label, int commandCode) {
        text = label;
        code = (byte) commandCode;
    }

    public MenuItem(String label, int commandCode, int value) {
        text = label;
        code = (byte) commandCode;
        // The value narrows through byte, so 200 becomes -56; constructors without a value leave
        // param at -1.
        param = (short) (byte) value;
    }

    public MenuItem(String label, int commandCode, FrameScreen target) {
        text = label;
        code = (byte) commandCode;
        handler = target;
    }

    public final void fire() {
        if (action != null) {
            action.execute();
            return;
        } else if (handler != null) {
            // A handler receives only the code, as a key release, without param.
            handler.onKeyReleased(code);
        } else if (ChatInputScreen.selectionActive) {
            ChatInputScreen.getInstance().onCommand(code, param);
            return;
        } else {
            MainCanvas.currentScreen.onCommand(code, param);
            return;
        }
    }

    /**
     * A popup's choice: as fire, but a plain code goes to the current screen's popup handler,
     * onPopupCommand (soft keys and dialog lists reach onCommand through fire).
     */
    public final void activate() {
        if (action == null && handler == null && !ChatInputScreen.selectionActive) {
            MainCanvas.currentScreen.onPopupCommand(code, param);
        } else {
            fire();
        }
    }

    public void onSelect() {
    }

    public void drawLabel(Graphics g, int x, int y) {
        MainCanvas.menuFont.drawString(g, text, x, y, 2);
    }
}
