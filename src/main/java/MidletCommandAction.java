/**
 * Menu action that hands its stored command and argument strings to GameMidlet.handleCommand.
 */
final class MidletCommandAction implements Action {
    private final String command;
    private final String argument;

    MidletCommandAction(String command, String argument) {
        this.command = command;
        this.argument = argument;
    }

    public final void execute() {
        GameMidlet.handleCommand(this.command, this.argument);
    }
}
