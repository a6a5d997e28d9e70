// Delegates to another callback
final class WrappedCallback implements Action {

    private final Callback callback;

    WrappedCallback( Callback callback ) {
        this.callback = callback;
    }

    public final void execute() {
        callback.execute();
    }

}
