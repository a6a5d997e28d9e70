/**
 * Shows a confirm dialog titled with the owner's name, carrying an UpgradeRequest built from the
 * owner's level, kind and extra when clicked.
 */
class UpgradeConfirmAction implements Action {
   final ItemAction owner;

   UpgradeConfirmAction(ItemAction owner) {
      this.owner = owner;
   }

   public void execute() {
      MainCanvas.showConfirm(ItemAction.getName(this.owner), new UpgradeRequest(ItemAction.getLevel(this.owner), ItemAction.getKind(this.owner), ItemAction.getExtra(this.owner)));
   }
}
