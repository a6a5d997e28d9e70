// Delegates to another callback
final class WrappedCallback implements Action {

    /**
     * Set once at construction. A null callback makes execute throw NullPointerException.
     */
    private final Action callback;

    WrappedCallback( Action callback ) {
        this.callback = callback;
    }

    public final void execute() {
        callback.execute();
    }

}
