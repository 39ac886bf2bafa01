/*
 * Runs each task by the kind fixed at construction: 0 on a new thread, 1 posted to the main
 * looper, and any other value at once on the caller's thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SwitchExecutor implements Executor {
    public final int kind;

    public SwitchExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch(this.kind) {
            case 0: {
                new Thread(runnable).start();
                return;
            }
            case 1: {
                // A new Handler is made for each task, and posting returns before the task runs.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
                return;
            }
            default: {
                runnable.run();
            }
        }
    }
}
