/*
 * Wraps another Runnable and runs it one of two ways. Kind 0 first sets the calling thread's
 * priority. Other kinds catch any Exception and log it, so that exception never reaches the thread
 * running this. An Error still propagates.
 */
package unnamed;

import android.util.Log;

public final class PriorityRunnable implements Runnable {
    // 0: run at background thread priority; otherwise run and log any failure
    public final int kind;
    public final Runnable runnable;

    public PriorityRunnable(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The new priority stays on the thread after run returns.
                android.os.Process.setThreadPriority(10);
                runnable.run();
                break;
            default:
                try {
                    runnable.run();
                    break;
                } catch (Exception ex) {
                    Log.e("TransportRuntime.".concat("Executor"), "Background execution failure.", ex);
                    break;
                }
        }
    }
}
