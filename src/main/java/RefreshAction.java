/**
 * Menu action that, when run, asks its owning ItemListPanel to select the ItemDef it was created
 * with.
 */
final class RefreshAction
implements Action {
    private ItemListPanel owner;
    private final ItemDef entry;

    RefreshAction(ItemListPanel owner, ItemDef entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    public final void execute()
    {
        this.owner.select(this.entry);
    }
}
