/*
 * Builds and shows a popup list of server actions for the player list. Each label becomes a menu
 * item carrying the action id, level, data and the label's position. A header item is added for
 * the friend list when no fetch is pending.
 */
import java.util.Vector;

final class OpenListAction implements Action {

   final PlayerListScreen owner;
   private final String title;
   private final String[] labels;
   private final int actionId;
   private final byte level;
   private final byte[] data;

   OpenListAction(PlayerListScreen owner, String title, String[] labels, int actionId, byte level, byte[] data) {
      this.owner = owner;
      this.title = title;
      this.labels = labels;
      this.actionId = actionId;
      this.level = level;
      this.data = data;
   }

   public final void execute() {
      Vector entries = new Vector();
      // The title is compared by string equality with friendListKey, and the header goes first
      // with id 50.
      if(!PlayerListScreen.isFetchPending(owner) && title.equals(PlayerListScreen.friendListKey)) {
         entries.addElement(new MenuItem(GameTexts.listHeader, 50));
      }

      for(int i = 0; i < labels.length; ++i) {
         // The index i tells the server action which label was chosen.
         entries.addElement(new MenuItem(labels[i], new ServerActionItem(this, actionId, level, data, i)));
      }

      // The list is shown aligned at position 0.
      PopupMenu.getInstance().showAlignedList(entries, 0);
   }
}
