class SpinAction implements Action {
   final ItemAction owner;

   SpinAction(ItemAction owner) {
      this.owner = owner;
   }

   /**
    * Hides the option menu, then starts a single spin for this item.
    */
   public void execute() {
      OptionMenu.getInstance().hide();
      SpinScreen.getInstance().onPointerPressed(MainCanvas.currentUser, ItemAction.getItemId(this.owner));
   }
}
