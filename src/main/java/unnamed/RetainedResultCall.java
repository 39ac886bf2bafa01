package unnamed;

/**
 * Continuation that stores the value it is resumed with, flags the call as resumed, and re-enters
 * the owner's execute with itself.
 */
public final class RetainedResultCall extends BaseContinuation {
    public Object pendingValue;
    public final SuspendBlock owner;
    public int resultFlags;

    public RetainedResultCall(SuspendBlock owner, ContinuationRef continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object resume(Object obj) {
        this.pendingValue = obj;
        // Sets only the sign bit, leaving the other flag bits as they were.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
