/*
 * Tracks one bound service connection for a ServiceBindingManager. bindService binds through the
 * owner's connector and schedules a timeout message, and the connect and disconnect callbacks
 * cancel that message, record the binder and pass the event on to every connection in
 * pendingCallbacks while holding the owner's lock. connectionState is 2 while disconnected, 3
 * while a bind is in flight and 1 once connected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceBinding implements ServiceConnection {
    public final ServiceBindingManager owner;
    public final ServiceConfig connection;
    public boolean bound;
    public final HashMap pendingCallbacks = new HashMap();
    public int connectionState = 2;
    public IBinder binder;
    public ComponentName componentName;

    public ServiceBinding(ServiceBindingManager owner, ServiceConfig connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public final BindResult bindService(String action, Executor executor) {
        Intent intent;
        try {
            // If no intent can be built, the exception's own result is returned and no state
            // changes.
            intent = ServiceIntentFactory.create(owner.context, connection);
        } catch (ServiceIntentException e) {
            return e.result;
        }
        this.connectionState = 3;
        StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
        // From API 31 the VM policy is adjusted for the bind call only; the finally block restores
        // the old policy on every path.
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(StrictModeHelper.configure(new StrictMode.VmPolicy.Builder(oldPolicy)).build());
        }
        try {
            this.bound = this.owner.connector.bindService(this.owner.context, action, intent, this, executor);
            if (this.bound) {
                // The timeout message uses what=1 with the config as object, which is exactly what
                // the connection callbacks remove.
                Message message = owner.handler.obtainMessage(1, connection);
                owner.handler.sendMessageDelayed(message, owner.timeoutMillis);
                final BindResult result = BindResult.SUCCESS;
                return result;
            }
            // The bind failed: state goes back to disconnected and unbind is still attempted,
            // ignoring IllegalArgumentException, which is thrown when the connection was never
            // registered.
            this.connectionState = 2;
            try {
                owner.connector.unbindService(owner.context, this);
            } catch (IllegalArgumentException unused) {
            }
            // Failed binds return a result with code 16.
            return new BindResult(16, null, null);
        } finally {
            StrictMode.setVmPolicy(oldPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled as a disconnect, so listeners see onServiceDisconnected.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ServiceBindingManager owner = this.owner;
        // The owner's lock serialises these updates with other users of the owner's state.
        synchronized (owner.lock) {
            owner.handler.removeMessages(1, this.connection);
            this.binder = iBinder;
            this.componentName = componentName;

            for (ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.pendingCallbacks.values()) {
                serviceConnection.onServiceConnected(componentName, iBinder);
            }
            // Connected state is set only after every pending callback has been told.
            this.connectionState = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceBindingManager owner = this.owner;
        synchronized (owner.lock) {
            owner.handler.removeMessages(1, this.connection);
            this.binder = null;
            // The component name is kept after a disconnect, while the binder is cleared.
            this.componentName = componentName;

            for (ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.pendingCallbacks.values()) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.connectionState = 2;
        }
    }
}
