/**
 * A menu entry of a server list. It sends the list's action for the row selected behind the owning
 * OpenListAction, with the byte at index in data as menu data.
 */
final class ServerActionItem implements Action {

   private OpenListAction owner;
   private final int actionId;
   private final byte level;
   private final byte[] data;
   private final int index;

   ServerActionItem(OpenListAction owner, int actionId, byte level, byte[] data, int index) {
      this.owner = owner;
      this.actionId = actionId;
      this.level = level;
      this.data = data;
      this.index = index;
   }

   public final void execute() {
      ActionMessages.getInstance().sendAction(actionId, level, owner.owner.selectedIndex, data[index]);
   }
}
