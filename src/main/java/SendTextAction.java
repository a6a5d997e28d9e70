/**
 * Action that sends the item's id through Requests.sendChat and then closes the open menu.
 */
final class SendTextAction
implements Action {
    private final ItemDef entry;

    SendTextAction(ItemDef entry)
    {
        this.entry = entry;
    }

    public final void execute()
    {
        Requests.getInstance().sendChat(this.entry.id);
        MainCanvas.closeMenu();
    }
}
