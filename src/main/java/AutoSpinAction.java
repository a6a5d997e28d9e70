/**
 * Sets the shared ItemAction.autoRotating flag, then starts an AutoSpinTask thread that keeps
 * spinning until the flag is cleared.
 */
class AutoSpinAction implements Action {
   final ItemAction owner;

   AutoSpinAction(ItemAction owner) {
      this.owner = owner;
   }

   public void execute() {
      ItemAction.autoRotating = true;
      (new Thread(new AutoSpinTask(this))).start();
   }

   static ItemAction getOwner(AutoSpinAction action) {
      return action.owner;
   }
}
