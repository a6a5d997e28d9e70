/**
 * Sends the chosen slot number as a short, then refreshes the main canvas.
 */
final class SlotAction implements Action {

   private final int slot;

   SlotAction(int slot) {
      this.slot = slot;
   }

   public final void execute() {
      Requests.getInstance().sendSlot((short) slot);
      MainCanvas.refresh();
   }
}
