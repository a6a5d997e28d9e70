/**
 * The item list of the info panel: select makes an entry the current one and rewrites the info
 * box from it.
 */
public final class ItemListPanel {

    /** Whether the stats rows show their detail line. */
    public static boolean showDetails;

    public ItemDef selected;

    public final void select(ItemDef entry) {
        this.selected = entry;
        InfoPanel.clear();
        InfoPanel.addLine(entry.label);
        InfoPanel.addLine(GameTexts.labels[1] + ": " + entry.count);
    }
}
