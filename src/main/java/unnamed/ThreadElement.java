package unnamed;

/**
 * Holds the thread that is returned by {@link #getThread()}.
 */
public final class ThreadElement extends BlockedThread {

    public final Thread thread;

    /**
     * The thread is fixed at construction, and getThread always returns that same reference.
     */
    public ThreadElement(Thread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
