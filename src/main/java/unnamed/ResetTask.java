package unnamed;

/** A task whose reset finishes its {@link HttpExchange}. */
public final class ResetTask extends Task {
    public final HttpExchange delegate;

    public ResetTask(HttpExchange delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * Every reset calls finish again; nothing prevents repeated finishing.
     */
    @Override public void reset() {
        delegate.finish();
    }
}
