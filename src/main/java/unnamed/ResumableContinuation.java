/*
 * Keeps resume state for SuspendBlock: o stores the delivered value, sets label's sign bit, then
 * re-enters target.k with this object as continuation.
 */
package unnamed;

public final class ResumableContinuation extends BaseContinuation {
    public final SuspendBlock target;
    public Object result;
    public SuspendBlock owner;
    public int label;

    public ResumableContinuation(SuspendBlock suspendBlock, mn continuation) {
        super(continuation);
        this.target = suspendBlock;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.target.k(null, this);
    }
}
