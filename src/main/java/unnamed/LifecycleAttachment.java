/*
 * Ties a saved-state provider to a lifecycle for one attachment at a time. attach registers this
 * as an observer and registers the registry's provider under key. ON_DESTROY clears the flag and
 * removes the observer, which is what lets a later attach succeed.
 */
package unnamed;

public final class LifecycleAttachment implements ObserverBinder, AutoCloseable {
    public final String key;
    public boolean attached;
    public final SavedStateController registry;

    public LifecycleAttachment(String key, SavedStateController registry) {
        this.key = key;
        this.registry = registry;
    }

    @Override
    public final void onStateChanged(LifecycleHost host, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            attached = false;
            host.getLifecycle().removeObserver(this);
        }
    }

    public final void attach(RequestManagerTreeNode window, EmojiResultCallback callback) {
        if (window == null) {
            throw new NullPointerException();
        }
        if (callback == null) {
            throw new NullPointerException();
        }
        // A second attach before ON_DESTROY is reported through Logger2.failState instead of
        // registering twice.
        if (!attached) {
            attached = true;
            callback.addObserver(this);

            StateSnapshotProvider holder = (StateSnapshotProvider) registry.handle.fullPhpUrl;
            window.registerProvider(key, holder);
            return;
        }
        Logger2.failState("Already attached to lifecycleOwner");
    }

    @Override
    public final void close() {
    }
}
