package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps weak references to task callbacks registered under the "TaskOnStopCallback" key
 * and notifies the ones that are still alive when {@link #h()} is called.
 */
public final class StopCallbackFragment extends zf0 {
    public final ArrayList callbacks;

    public StopCallbackFragment(dg0 ownerOfFragment) {
        super(ownerOfFragment);
        this.callbacks = new ArrayList();
        // Registering here under "TaskOnStopCallback" is what lets obtain() find this same
        // instance on later calls for the same owner.
        ownerOfFragment.b("TaskOnStopCallback", this);
    }

    /**
     * Obtains the StopCallbackFragment registered for the given HostActivity, creating it if needed.
     *
     * @param activity The HostActivity for which to obtain the StopCallbackFragment.
     * @return An instance of StopCallbackFragment associated with the provided activity.
     */
    public static StopCallbackFragment obtain(HostActivity activity) {
        dg0 lifecycleOwner = zf0.b(activity);
        // Holding the owner's lock across lookup and creation keeps two threads from both finding
        // nothing and each creating a fragment for the same owner.
        synchronized (lifecycleOwner) {
            StopCallbackFragment retainedFragment = (StopCallbackFragment) lifecycleOwner.j("TaskOnStopCallback", StopCallbackFragment.class);
            if (retainedFragment == null) {
                retainedFragment = new StopCallbackFragment(lifecycleOwner);
            }
            return retainedFragment;
        }
    }

    /**
     * Notifies every callback that is still reachable, then clears the list.
     */
    @Override
    public final void h() {
        synchronized (this.callbacks) {
            int size = this.callbacks.size();
            for (int i = 0; i < size; i++) {
                WeakReference weakRef = (WeakReference) this.callbacks.get(i);
                ExecutorListenerTask callback = (ExecutorListenerTask) weakRef.get();
                // A callback collected by the garbage collector is skipped here but still dropped
                // by the clear below.
                if (callback != null) {
                    callback.run();
                }
            }
            // Clearing after the loop means each registered callback runs at most once per h()
            // call.
            this.callbacks.clear();
        }
    }

    /**
     * Adds a new callback. It is held through a weak reference, so it is only
     * notified if it has not been collected by then.
     */
    public final void addCallback(ExecutorListenerTask taskExecutorListenerTask) {
        synchronized (this.callbacks) {
            this.callbacks.add(new WeakReference(taskExecutorListenerTask));
        }
    }
}
