/**
 * Asks for a change to zone 21 with argument 0.
 */
final class ShowScreenAction implements Action {
    @Override
    public final void execute() {
        Requests.getInstance().changeZone(21, 0);
    }
}
