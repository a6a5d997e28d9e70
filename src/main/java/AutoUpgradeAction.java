/**
 * Shows a confirm dialog titled with the owning item's name and hands it an
 * AutoUpgradeStartAction, which starts the repeated upgrades.
 */
class AutoUpgradeAction implements Action {
   final ItemAction owner;

   AutoUpgradeAction(ItemAction owner) {
      this.owner = owner;
   }

   public void execute() {
      MainCanvas.showConfirm(ItemAction.getName(this.owner), new AutoUpgradeStartAction(this));
   }

   static ItemAction getOwner(AutoUpgradeAction action) {
      return action.owner;
   }
}
