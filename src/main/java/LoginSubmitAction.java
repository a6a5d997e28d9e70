final class LoginSubmitAction implements Action {
   private final InputField[] panels;

   LoginSubmitAction(InputField[] fields) {
      this.panels = fields;
   }

   public final void execute() {
      MainCanvas.getInstance();
      // The first two fields are sent as credentials only if checkFields passes; otherwise the
      // dialog stays open.
      if(MainCanvas.checkFields(this.panels)) {
         Requests.getInstance().sendCredentials(this.panels[0].getText(), this.panels[1].getText());
         MainCanvas.closeDialog();
         LoadingScreen.show();
         MainCanvas.dialog = null;
      }

   }
}
