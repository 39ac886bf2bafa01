/*
 * Resumes a suspended call by storing the result and calling the parent function again with itself
 * as the continuation, so the parent reads its saved state and result.
 */
package unnamed;

public final class ContinuationImpl extends BaseContinuation {

    public final Function2 parent;

    public Job job;
    public int state;

    public SuspendFunction1 dispatcher;

    public Object result;

    public String tag;

    public ContinuationImpl(Function2 parent, BaseContinuation completion) {
        super(completion);
        this.parent = parent;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored on this object because the parent reads it back on re-entry.
        this.result = result;
        // mark the call as a resumption
        state |= Integer.MIN_VALUE;
        return parent.invoke(null, null, this);
    }
}
