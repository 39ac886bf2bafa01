/*
 * Forwards a cancellation cause to continuation at most once. onCancellation flips the volatile
 * flag from 0 to 1 atomically, so only the first of several or concurrent calls invokes the
 * callback and later ones are ignored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCancelHandler extends CancellationNode {
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler.class, "_invoked$volatile");
    // Looked up by name through INVOKED_UPDATER
    private volatile int _invoked$volatile;

    public final CancellationCallback continuation;

    public OnceCancelHandler(CancellationCallback continuation) {
        this.continuation = continuation;
        this._invoked$volatile = 0;
    }

    @Override
    public final boolean handlesCancellation() {
        return true;
    }

    @Override
    public final void onCancellation(Throwable th) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.continuation.invoke(th);
        }
    }
}
