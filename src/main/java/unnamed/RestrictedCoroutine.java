/*
 * Continuation base that allows only the empty coroutine context. The constructor rejects any
 * completion with another context, and getContext always returns EmptyContext.INSTANCE.
 */
package unnamed;

public abstract class RestrictedCoroutine extends ContinuationImplBase {
    public RestrictedCoroutine(CoroutineStep completion) {
        super(completion);
        // A null completion is accepted.
        if (completion != null && completion.getContext() != EmptyContext.INSTANCE) {
            FallbackHandler.reportError("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final ContextElement getContext() {
        return EmptyContext.INSTANCE;
    }
}
