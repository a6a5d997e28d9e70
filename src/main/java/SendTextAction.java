final class SendTextAction
implements Action {
    private final ListEntry entry;

    SendTextAction(ListEntry entry)
    {
        this.entry = entry;
    }

    public final void execute()
    {
        // Sends the entry's id through the chat sender, then closes the menu.
        ChatSender.getInstance().send(this.entry.id);
        MainCanvas.closeMenu();
    }
}
