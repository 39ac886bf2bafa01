/*
 * Holds the pool's keep-alive, a scheduler queue, a named closer task and the queue of
 * connections, and finds leaked calls on a single connection. The constructor fixes a five-minute
 * keep-alive and builds the task. pruneLeakedConnections drops cleared allocation references, logs
 * each as a leak and reports how many live ones remain.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    public final long keepAliveDurationNs;
    public final ScheduledQueue connectionCloser;
    public final CloserTask cleanupTask;
    public final ConcurrentLinkedQueue connections;

    public ConnectionPool(Scheduler scheduler) {
        // This is only a null check, so a null scheduler throws NullPointerException before any
        // field is set.
        scheduler.getClass();
        TimeUnit.MINUTES.getClass();
        // Five minutes in nanoseconds is 5 * 60,000,000,000 = 300,000,000,000.
        this.keepAliveDurationNs = 5 * 60000000000L;
        this.connectionCloser = scheduler.newQueue();
        String name = StringHelper.concat(new StringBuilder(), DurationFactory.NAME, " ConnectionPool connection closer");
        this.cleanupTask = new CloserTask(this, name);
        this.connections = new ConcurrentLinkedQueue();
    }

    public final int pruneLeakedConnections(RealConnection realConnection, long j) {
        TimeZone timeZone = DurationFactory.UTC;
        ArrayList arrayList = realConnection.allocations;
        int i = 0;
        while (i < arrayList.size()) {
            Reference reference = (Reference) arrayList.get(i);
            // A live reference stays in the list. i advances only here, because a removal below
            // shifts the next entry into slot i.
            if (reference.get() != null) {
                i++;
            } else {
                CallReference callReference = (CallReference) reference;
                StringBuilder sb = new StringBuilder("A connection to ");
                sb.append(realConnection.route.address.host);
                sb.append(" was leaked. Did you forget to close a response body?");
                PlatformHolder platform = PlatformHolder.INSTANCE;
                PlatformHolder.INSTANCE.logCloseableLeak(callReference.callStackTrace, sb.toString());
                arrayList.remove(i);
                if (arrayList.isEmpty()) {
                    // Backdating by the keep-alive marks a connection with no allocations as idle
                    // since long ago. For example, j = 1,000,000,000,000 gives idleAtNanos =
                    // 700,000,000,000.
                    realConnection.idleAtNanos = j - this.keepAliveDurationNs;
                    return 0;
                }
            }
        }
        // Returns the count of live allocations left, so three references with one cleared give 2.
        return arrayList.size();
    }
}
