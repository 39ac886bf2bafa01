package unnamed

/**
 * Suspend function object that forwards the captured request and callback
 * to [DataLoader.load] and returns its result.
 */
internal class SuspendInvokeContinuation(
    private val loader: DataLoader,
    private val request: Request,
    private val callback: Callback
) : suspend () -> Any? {

    /**
     * Each invocation calls load again with the same captured request and callback.
     */
    override suspend fun invoke(): Any? {
        return loader.load(request, callback)
    }
}
