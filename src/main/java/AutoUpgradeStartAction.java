/**
 * Sets the shared ItemAction.autoUpgrading flag and starts an AutoUpgradeTask thread; getOwner
 * lets that task walk back through AutoUpgradeAction to the item.
 */
class AutoUpgradeStartAction implements Action {
   final AutoUpgradeAction owner;

   AutoUpgradeStartAction(AutoUpgradeAction owner) {
      this.owner = owner;
   }

   public void execute() {
      ItemAction.autoUpgrading = true;
      (new Thread(new AutoUpgradeTask(this))).start();
   }

   static AutoUpgradeAction getOwner(AutoUpgradeStartAction action) {
      return action.owner;
   }
}
