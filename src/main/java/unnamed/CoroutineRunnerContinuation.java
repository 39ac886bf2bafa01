/*
 * invokeSuspend stores the value it is resumed with in result and calls owner.run with this same
 * continuation. run therefore receives both that value and the current label. owner is fixed at
 * construction, so each continuation re-enters only the runner that made it.
 */
package unnamed;

public final class CoroutineRunnerContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final CoroutineRunner owner;

    public CoroutineRunnerContinuation(CoroutineRunner owner, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = owner;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before handing this continuation back to run, together with
        // the stored result.
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(this);
    }
}
