/*
 * Pairs a listener with the executor meant to run it, and treats two pairs as equal when they hold
 * the very same listener object.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackRegistration {
    public final RegisteredListener listener;
    public final Executor executor;
    public CallbackRegistration(RegisteredListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
    @Override
    public final boolean equals(Object object) {
        if (object instanceof CallbackRegistration) {
            CallbackRegistration other = (CallbackRegistration) object;
            // Reference comparison on the listener only, so the same listener with two different
            // executors counts as one registration.
            return this.listener == other.listener;
        }
        return false;
    }
    @Override
    public final int hashCode() {
        return this.listener.hashCode();
    }
}
