/**
 * Runs by fetching the ItemDef at its stored index from LandScreen's shared resources and passing
 * its id and label to confirmAction.
 */
final class EntryConfirmAction implements Action {
    private int entryIndex;

    public EntryConfirmAction(final int entryIndex)
    {
        this.entryIndex = entryIndex;
    }

    public final void execute()
    {
        final ItemDef entry = (ItemDef)LandScreen.resources.elementAt(this.entryIndex);
        LandScreen.getInstance().confirmAction(entry.id, entry.label);
    }
}
