/*
 * Binds to the location manager service named by k and l, handing the given looper, config and
 * connection callbacks to its superclass. It holds three ListenerMaps, each created empty and
 * guarded by synchronizing on the map itself while it is changed. removeListener looks up a key,
 * detaches the stored LocationState and reports through a ResultSource whether anything was
 * removed. q empties all three maps.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class LocationServiceClient extends com.google.android.gms.common.internal.a {

    /**
     * Each map is locked on itself, so code touching one must synchronize on that same map, as q
     * and removeListener do.
     */
    public final ListenerMap geofences = new ListenerMap(0);
    public final ListenerMap listeners = new ListenerMap(0);
    public final ListenerMap pendingResults = new ListenerMap(0);

    public LocationServiceClient(Context context, Looper looper, ClientConfig clientConfig, ConnectionListener connectionCallbacks, ConnectionListener failedListener) {
        super(context, looper, 23, clientConfig, connectionCallbacks, failedListener, 0);
    }

    // Wraps the service binder in a local interface or a remote proxy.
    @Override
    public final IInterface a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A same-process binder returns its local interface, which is reused if it is already a
        // LocationManagerProxy; otherwise a new proxy wraps the remote binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        return queryLocalInterface instanceof LocationManagerProxy ? (LocationManagerProxy) queryLocalInterface : new LocationManagerProxy(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", 3);
    }

    @Override
    public final ApiFeature[] d() {
        return LocationFeatures.ALL;
    }

    @Override
    public final int h() {
        return 11717000;
    }

    @Override
    public final String k() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public final String l() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    // Clears all registered listener maps.
    @Override
    public final void q() {
        System.currentTimeMillis();
        synchronized (this.geofences) {
            this.geofences.clear();
        }
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        synchronized (this.pendingResults) {
            this.pendingResults.clear();
        }
    }

    @Override
    public final boolean t() {
        return true;
    }

    public final void removeListener(ListenerKey key, ResultSource result) {
        synchronized (this.listeners) {
            ListenerEntry entry = (ListenerEntry) this.listeners.remove(key);
            if (entry == null) {
                result.setResult(Boolean.FALSE);
                return;
            }
            // Clearing source and locationRequest leaves the state without its registration. The
            // result is set inside the lock, so FALSE means only that the key was absent.
            LocationState locationState = (LocationState) entry.holder.listener;
            locationState.source = null;
            locationState.locationRequest = null;
            result.setResult(Boolean.TRUE);
        }
    }
}
