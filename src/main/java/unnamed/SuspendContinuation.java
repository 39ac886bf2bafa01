/*
 * Continuation frame for SuspendingTask.execute. It keeps the label, saved frame, result and flag
 * between suspensions.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public final SuspendingTask owner;
    public int label;
    public SavedFrame continuation;
    public Object result;
    public boolean savedFlag;

    public SuspendContinuation(SuspendingTask task, BaseContinuation completion) {
        super(completion);
        this.owner = task;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result is stored and the top bit of label is set before re-entering execute, and the
        // lower bits are left as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(false, this);
    }
}
