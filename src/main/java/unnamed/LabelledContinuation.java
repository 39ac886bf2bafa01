/*
 * Continuation for SuspendingTask.run. On resumption it stores the result, sets the top bit of
 * label while keeping its lower bits, and calls run again with itself.
 */
package unnamed;

public final class LabelledContinuation extends BaseContinuation {
    public TaskState state;
    public TaskLink link;
    public Object result;
    public int label;
    public final SuspendingTask owner;

    public LabelledContinuation(SuspendingTask owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.run(null, this);
    }
}
