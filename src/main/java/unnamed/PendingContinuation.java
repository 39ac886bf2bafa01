/*
 * Continuation for AwaitHelper.await. It stores the resume value, sets label's top bit and
 * re-enters await with itself.
 */
package unnamed;

public final class PendingContinuation extends BaseContinuation {
    public AwaitTarget target;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return AwaitHelper.await(null, null, this);
    }

    public PendingContinuation(ContinuationRef completion) {
        super(completion);
    }
}
