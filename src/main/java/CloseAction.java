final class CloseAction implements Action {

   public final void execute() {
      // Sends a close with arguments 0 and -1.
      Requests.getInstance().sendClose(0, -1);
   }
}
