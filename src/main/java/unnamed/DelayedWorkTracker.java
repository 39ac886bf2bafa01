/*
 * Bundles a scheduler, a clock and a runnable launcher given at construction with a pending map
 * that starts empty; the class has no methods, only these final fields.
 */
package unnamed;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler scheduler;
    public final Clock clock;
    public final RunnableScheduler launcher;
    /**
     * Raw map, created empty on each construction.
     */
    public final HashMap pending;

    public DelayedWorkTracker(Scheduler scheduler, Clock clock, RunnableScheduler launcher) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.launcher = launcher;
        this.pending = new HashMap();
    }
}
