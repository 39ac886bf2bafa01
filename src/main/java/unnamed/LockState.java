package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds a lock together with a counter.
 */
public final class LockState {
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Counter kept beside the lock; this class does not update it.
     */
    public int holdCount;
}
