final class SubmitAction implements Action {
   private final InputField[] panels;

   SubmitAction(InputField[] fields) {
      this.panels = fields;
   }

   public final void onSelect() {
      UiManager.getInstance();
      // The first two fields are sent as credentials only if checkFields passes; otherwise the
      // dialog stays open.
      if(UiManager.checkFields(this.panels)) {
         NetworkService.getInstance().sendCredentials(this.panels[0].getText(), this.panels[1].getText());
         GameCanvas.closeDialog();
         LoadingScreen.show();
         GameCanvas.currentDialog = null;
      }

   }
}
