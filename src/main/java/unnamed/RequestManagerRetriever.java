/*
 * Returns an image request manager for a Context. On the main thread with a non-Application
 * context, a HostActivity gets a manager built through treeNode from its fragment manager and
 * lifecycle. Other ContextWrappers are unwrapped and looked up again. Background threads,
 * Application contexts and anything left over share one application-wide manager, built once under
 * a lock and then reused.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class RequestManagerRetriever implements Handler.Callback {
    public static final DefaultRequestManagerFactory DEFAULT_FACTORY = new DefaultRequestManagerFactory(5);
    /**
     * The field is volatile so the double-checked read in getRequestManager sees a fully built
     * manager.
     */
    public volatile ImageRequestManager cachedRequestManager;
    public final RequestManagerFactory factory;
    public final RequestManagerTreeNode treeNode;
    public final ConnectivityMonitor connectivityMonitor;

    public RequestManagerRetriever(RequestManagerFactory factory) {
        // A null factory falls back to the shared DEFAULT_FACTORY, which both the field and
        // treeNode use.
        factory = factory != null ? factory : DEFAULT_FACTORY;
        this.factory = factory;
        this.treeNode = new RequestManagerTreeNode(factory);
        // The monitor type is chosen once here, from both flags. If either flag is off, the
        // monitor is a NullConnectivityMonitor.
        this.connectivityMonitor = FeatureFlags.enabled && FeatureFlags.monitoring
                ? new DefaultConnectivityMonitor()
                : new NullConnectivityMonitor();
    }

    /**
     * This unwraps ContextWrappers recursively until it reaches an Activity. A wrapper around a
     * wrapper around an Activity takes two steps. A chain that ends in anything else returns null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return ((Activity)context);
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper)context).getBaseContext());
        } else {
            return null;
        }
    }

    public final ImageRequestManager getRequestManager(Context context) {
        if (context == null) {
            // A null context is logged and returns null instead of throwing.
            Logger2.i("You cannot start a load on a null Context");
            return null;
        }
        if ((Looper.myLooper() == Looper.getMainLooper())
                && !((context instanceof Application))) {
            if (context instanceof HostActivity) {
                HostActivity activity = ((HostActivity) context);
                boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
                if (!isMainThread) {
                    return getRequestManager(activity.getApplicationContext());
                } else if (activity.isDestroyed()) {
                    Logger2.i("You cannot start a load for a destroyed activity");
                    return null;
                } else {
                    // The activity is registered with the monitor on every call that reaches this
                    // branch.
                    this.connectivityMonitor.register(activity);
                    Activity parentActivity = findActivity(activity);

                    // The result is true when no Activity is found in the wrapper chain or when
                    // that activity is not finishing.
                    boolean activityIsAlive = parentActivity == null || !parentActivity.isFinishing();
                    com.bumptech.glide.a glide = com.bumptech.glide.a.a(activity.getApplicationContext());
                    return this.treeNode.createRequestManager(activity, glide, activity.fragmentManager, activity.getLifecycle(), activityIsAlive);
                }
            } else if (context instanceof ContextWrapper
                    && ((ContextWrapper)context).getBaseContext().getApplicationContext() != null) {
                // The base context is unwrapped only when its application context is non-null.
                // Otherwise control falls through to the shared manager.
                return getRequestManager(((ContextWrapper)context).getBaseContext());
            }
        }

        // The check is done twice, the second time inside the lock, so only one thread builds the
        // shared manager. Later calls skip the lock entirely.
        if (this.cachedRequestManager == null) {
            synchronized(this) {
                if (this.cachedRequestManager == null) {
                    com.bumptech.glide.a glide = com.bumptech.glide.a.a(context.getApplicationContext());
                    // The manager is built from the application context, so it is tied to no
                    // activity's lifecycle.
                    this.cachedRequestManager = this.factory.build(glide, new ApiLevel(23), new NullConnectivityMonitor(), context.getApplicationContext());
                }
            }
        }

        return this.cachedRequestManager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Returning false tells the Handler the message was not consumed.
        return false;
    }
}
