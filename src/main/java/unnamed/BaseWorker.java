/*
 * Abstract base for a background worker that keeps its context and WorkerParameters and tracks
 * stopping through an atomic stop state; subclasses supply startWork and createForegroundInfo as
 * ListenableFutures.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseWorker {
    public final Context context;
    // -256 means no stop reason has been set
    public final AtomicInteger stopState;
    public boolean stopped;
    public final WorkerParameters workerParams;

    public BaseWorker(final Context context, final WorkerParameters workerParams) {
        this.stopState = new AtomicInteger(-256);
        this.context = context;
        this.workerParams = workerParams;
    }

    public abstract com.google.common.util.concurrent.ListenableFuture createForegroundInfo();

    /**
     * Stopped is derived only from stopState; the stopped boolean field is neither set nor read in
     * this class.
     */
    public final boolean isStopped() {
        return this.stopState.get() != -256;
    }

    public void onStopped() {
    }

    public abstract com.google.common.util.concurrent.ListenableFuture startWork();
}
