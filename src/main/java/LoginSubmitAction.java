/**
 * Once MainCanvas.checkFields accepts the fields, sends the first two fields' text as credentials,
 * closes the dialog, shows the loading screen and clears MainCanvas.dialog.
 */
final class LoginSubmitAction implements Action {
   private final InputField[] fields;

   LoginSubmitAction(InputField[] fields) {
      this.fields = fields;
   }

   public final void execute() {
      MainCanvas.getInstance();
      if(MainCanvas.checkFields(this.fields)) {
         Requests.getInstance().sendCredentials(this.fields[0].getText(), this.fields[1].getText());
         MainCanvas.closeDialog();
         LoadingScreen.show();
         MainCanvas.dialog = null;
      }

   }
}
