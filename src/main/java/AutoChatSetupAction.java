/**
 * Runs a three-step setup for an automatic chat message, where each step shows the shared input
 * dialog with a new instance holding the next step as its action. Step 1 prefills the dialog with
 * the text stored under MessageLooper.lookupKey, or with a default from GameTexts.autoChatTexts
 * when nothing non-empty is stored. Step 2 saves the trimmed text and asks for an interval
 * prefilled with MessageLooper.intervalSeconds; an empty text ends the flow there. Step 3 parses
 * the interval, falls back to 5 on a non-number, sets it, shows a confirmation and starts a
 * MessageLooper.
 */
final class AutoChatSetupAction implements Action {

    private final byte step;
    private String input;

    public AutoChatSetupAction(byte step) {
        this.step = step;
    }

    public final void execute() {
        switch (step) {
            case 1: // ask for the chat text, prefilled with the stored one
                input = Storage.load(MessageLooper.lookupKey);
                if (input == null || input.length() == 0) {
                    input = GameTexts.autoChatTexts[0][5];
                }
                MainCanvas.inputDialog.show(GameTexts.autoChatTexts[0][2], new AutoChatSetupAction((byte) 2), 0);
                MainCanvas.inputDialog.textField.setText(input);
                break;

            case 2: // store the text and ask for the interval
                input = MainCanvas.inputDialog.textField.getText().trim();
                if (input.length() > 0) {
                    Storage.save(MessageLooper.lookupKey, input);
                    MainCanvas.inputDialog.show(GameTexts.autoChatTexts[0][8], new AutoChatSetupAction((byte) 3), 1);
                    MainCanvas.inputDialog.textField.setText(Integer.toString(MessageLooper.intervalSeconds));
                }
                return;

            // interval
            case 3:
                int newInterval;
                try {
                    newInterval = Integer.parseInt(MainCanvas.inputDialog.textField.getText());
                } catch (NumberFormatException e) {
                    newInterval = 5;
                }
                MessageLooper.setInterval(newInterval);
                MainCanvas.showMessage(GameTexts.autoChatTexts[0][9]);
                new MessageLooper(true).execute();
                break;
        }
    }
}
