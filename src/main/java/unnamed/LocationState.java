/*
 * Holds three fields: lock, which both constructors set, and source and locationRequest, which
 * only the second constructor fills, tagging the given pair as "GetCurrentLocation".
 */
package unnamed;

/**
 * Holds an executor, a listener and the tag that identifies that listener.
 */
public final class LocationState {
    public final Object lock;
    public volatile Object source;
    public volatile Object locationRequest;

    /**
     * Leaves source and locationRequest null.
     */
    public LocationState(ExecutionContext execution) {
        this.lock = execution;
    }

    public LocationState(HandlePair mainThreadExecutor) {
        InlineExecutor executor = InlineExecutor.INSTANCE;
        this.lock = executor;
        this.source = mainThreadExecutor;
        Checks.requireNotEmpty("GetCurrentLocation");
        this.locationRequest = new ListenerTag(mainThreadExecutor, "GetCurrentLocation");
    }
}
