/*
 * Passes each result through Outcomes.recover before resuming a ResumeTarget: setResult resumes
 * the intercepted target through Dispatch.resumeCancellable, while emitResult resumes the target
 * directly. getParent returns the target only when it is itself an ImmediateResult, otherwise
 * null.
 */
package unnamed;

public class ResultCallbackWrapper extends BaseResultCallback implements ImmediateResult {
    public final ResumeTarget delegate;

    public ResultCallbackWrapper(ResumeTarget target, ResultContext context) {
        super(context, true);
        this.delegate = target;
    }

    @Override
    public final boolean isImmediate() {
        return true;
    }

    @Override
    public final ImmediateResult getParent() {
        ResumeTarget target = this.delegate;
        return target instanceof ImmediateResult ? ((ImmediateResult)target) : null;
    }

    @Override
    public void setResult(Object result) {
        Dispatch.resumeCancellable(ResumeTargets.intercepted(this.delegate), Outcomes.recover(result));
    }

    @Override
    public void emitResult(Object result) {
        this.delegate.resume(Outcomes.recover(result));
    }
}
