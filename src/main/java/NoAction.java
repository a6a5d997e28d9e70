/**
 * An Action whose execute does nothing.
 */
final class NoAction implements Action {
   public final void execute() {
   }
}
