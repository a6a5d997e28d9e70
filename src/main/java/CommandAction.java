/**
 * Wraps a fixed command string as an Action; execute passes it to GameMidlet.processCommand.
 */
final class CommandAction implements Action {
    private final String command;
    CommandAction(String command) { this.command = command; }
    @Override public final void execute() { GameMidlet.processCommand(command); }
}
