/**
 * Asks the server to change zone using HomeScreen's pending screen and argument.
 */
final class SubmitAction implements Action {
   public final void execute() {
      Requests.getInstance().changeZone(HomeScreen.pendingScreen, HomeScreen.pendingArg);
   }
}
