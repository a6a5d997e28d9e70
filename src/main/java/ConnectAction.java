final class ConnectAction implements Action {
    private final String text;

    ConnectAction(String text) {
        this.text = text;
    }

    public final void execute() {
        // Type 4 is posted whether or not the connection is up.
        if (!Network.getInstance().connected) {
            Notifier.show(GameTexts.noConnectionMessage);
            Notifier.hide();
        } else Notifier.showMenu();


        Dispatcher.getInstance().post((byte) 4, text);

    }
}
