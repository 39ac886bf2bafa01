package unnamed;

import java.util.HashMap;

/**
 * Holds scheduler, clock and launcher; the pending map starts empty and is not synchronized.
 */
public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler scheduler;
    public final Clock clock;
    public final DefaultRequestManagerFactory launcher;
    public final HashMap pending;

    public DelayedWorkTracker(Scheduler scheduler, Clock clock, DefaultRequestManagerFactory defaultRequestManagerFactory) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.launcher = defaultRequestManagerFactory;
        this.pending = new HashMap();
    }
}
