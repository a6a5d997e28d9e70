import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

final class PlayerNameScreen implements CommandListener, Action {

    private final TextBox textBox = new TextBox(
            GameTexts.autoChatTexts[0][1], null, 1024, TextField.NON_PREDICTIVE);
    private final Command saveCommand = new Command(
            GameTexts.commandLabels[0], Command.OK, 1);
    private final Command backCommand = new Command(
            GameTexts.commandLabels[4], Command.BACK, 1);
    private String chatText;

    public PlayerNameScreen() {
        chatText = Storage.load(MessageLooper.lookupKey);
        if (chatText == null || chatText.length() == 0) {
            chatText = GameTexts.autoChatTexts[0][5];
        }
        textBox.setTicker(new Ticker("http://portal.example"));
        textBox.setString(chatText);
        textBox.addCommand(saveCommand);
        textBox.addCommand(backCommand);
        textBox.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == textBox && command == saveCommand) {
            chatText = textBox.getString().trim();
            if (chatText.length() > 0) {
                chatText = Utils.replaceAll(chatText, "\n", "/n");
                Storage.save(MessageLooper.lookupKey, chatText);
                Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.canvas);
                MainCanvas.inputDialog.show(GameTexts.autoChatTexts[0][8],
                        new AutoChatSetupAction((byte) 3), 1);
                MainCanvas.inputDialog.textField.setText(Integer.toString(MessageLooper.intervalSeconds));
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.canvas);
    }

    public final void execute() {
        Display.getDisplay(GameMidlet.instance).setCurrent(textBox);
    }
}
