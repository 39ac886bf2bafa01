/*
 * Resumes Repository.load after a suspension: invokeSuspend stores the delivered result, sets the
 * top bit of label while keeping its lower bits, then re-enters load passing itself.
 */
package unnamed;

public final class RepositoryContinuation extends BaseContinuation {
    public RepositoryContinuation(Repository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }
    public final Repository repository;
    public Object result;
    public int label;
    public SuspendState continuationState;
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.load(null, this);
    }
}
