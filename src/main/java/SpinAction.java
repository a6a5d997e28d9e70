/**
 * Hides the popup menu and opens the lucky wheel over the current screen for the owner's item.
 */
class SpinAction implements Action {
   final ItemAction owner;

   SpinAction(ItemAction owner) {
      this.owner = owner;
   }

   public void execute() {
      PopupMenu.getInstance().hide();
      LuckyWheelScreen.getInstance().open(MainCanvas.currentScreen, ItemAction.getItemId(this.owner));
   }
}
