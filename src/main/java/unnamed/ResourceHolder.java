/*
 * Gives a callback a DiskResourceLoader built on a connection that is created lazily. acquire
 * reuses a loader already present in the consumer's coroutine context. Otherwise it builds a
 * loader from the connection and the stored callback, and runs the work through withContext with a
 * LoaderElement holding that loader. close closes the connection only if it was ever created.
 */
package unnamed;

public final class ResourceHolder implements ResourceAcquirer {
    public final ConnectionSource source;
    public final String name;
    public final Callback callback;
    public final LazyValue connection;

    public ResourceHolder(ConnectionSource source, String name, Callback callback) {
        this.source = source;
        this.name = name;
        this.callback = callback;
        DispatchingLambda initializer = new DispatchingLambda(6, this);
        this.connection = new LazyValue(initializer);
    }

    @Override
    public final void close() throws Exception {
        LazyValue connection = this.connection;
        // Only close the connection if it was ever created
        if (connection.value != LazySentinel.UNINITIALIZED) {
            ((Connection) connection.getValue()).close();
        }
    }

    @Override
    public final Object acquire(boolean refresh, Callback callback, BaseContinuation consumer) {
        LoaderElement element = (LoaderElement) consumer.getContext().get(LoaderElement.KEY);
        DiskResourceLoader diskResourceLoader;
        if (element != null) {
            diskResourceLoader = element.loader;
        } else {
            diskResourceLoader = null;
        }
        // If the consumer's context already holds a loader, the callback receives it directly, and
        // no connection or new loader is created.
        if (diskResourceLoader != null) {
            return callback.invoke(diskResourceLoader, consumer);
        }
        // Reading the lazy value here creates the connection on the first acquire that has no
        // loader in its context.
        Connection value = (Connection) this.connection.getValue();
        Callback onOpen = this.callback;
        DiskResourceLoader diskrl = new DiskResourceLoader(onOpen, value);
        return CoroutineBuilders.withContext(new LoaderElement(diskrl), new IndexedSuspendLambda(callback, diskrl, null, 8), consumer);
    }
}
