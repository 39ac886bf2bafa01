/*
 * Callback that resumes the stored continuation with Unit whenever it is invoked, ignoring the
 * Throwable it receives, and then returns Unit.
 */
package unnamed;

public final class ResumeOnFailure implements kotlin.jvm.functions.Function1 {
    public final kotlin.coroutines.Continuation continuation;

    public ResumeOnFailure(kotlin.coroutines.Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable cause = (Throwable) obj;
        this.continuation.resumeWith(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }
}
