/*
 * Handles commands from a text-entry screen: OK sends non-empty text through Requests.sendText
 * with type 2. Any other command, or a sent OK, puts MainCanvas.canvas back on the display in
 * full-screen mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class TextInputListener implements CommandListener
{
    private final Command okCommand;
    private final TextField textInput;

    TextInputListener(final Command okCommand, final TextField textInput)
    {
        this.okCommand = okCommand;
        this.textInput = textInput;
    }

    public final void commandAction(final Command command, final Displayable displayable)
    {
        if (command == this.okCommand)
        {
            // An empty OK returns early, leaving the text screen on display.
            if (this.textInput.getString().equals(""))
            {
                return;
            }
            Requests.getInstance().sendText((byte)2, this.textInput.getString());
        }
        ((Canvas)MainCanvas.canvas).setFullScreenMode(true);
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.canvas);
    }
}
