/*
 * Binder stub for the Play services ILocationCallback interface. dispatchTransaction decodes
 * incoming calls by code: a LocationResult or a LocationAvailability is read from the parcel, or
 * the callback is ended. Each case builds a TaskRunnable around the shared LocationState and runs
 * it on the Executor kept in that state's lock field, so binder threads only decode and hand work
 * off.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.Executor;

public final class LocationCallbackStub extends BinderStub implements LocationListenerBinder {
    public final ValueHolder holder;
    /**
     * Set to 0, so the transaction codes handled below are 1, 2 and 3.
     */
    public static final int CALLBACK_VERSION;

    static {
        CALLBACK_VERSION = 0;
    }

    public LocationCallbackStub(ValueHolder holder) {
        super("com.google.android.gms.location.ILocationCallback", 3);
        this.holder = holder;
    }

    @Override
    public final boolean dispatchTransaction(Parcel parcel, int code) {
        ValueHolder holder = this.holder;
        // Code 1 carries a location result, code 2 an availability update and code 3 ends the
        // callback; any other code returns false.
        if (code != CALLBACK_VERSION + 1) {
            if (code != CALLBACK_VERSION + 2) {
                if (code != CALLBACK_VERSION + 3) {
                    return false;
                }
                notifyLocationEnd();
                return true;
            }
            LocationAvailability availability = (LocationAvailability) ParcelUtils.readParcelable(parcel, LocationAvailability.CREATOR);
            // The parcel is checked to be fully read before the task is queued.
            ParcelUtils.ensureConsumed(parcel);
            LocationState state = (LocationState) holder.first;
            DataSink sink = new DataSink();
            TaskRunnable task = new TaskRunnable(state, sink, 20, false);
            ((Executor) state.lock).execute(task);
            return true;
        }
        LocationResult result = (LocationResult) ParcelUtils.readParcelable(parcel, LocationResult.CREATOR);
        ParcelUtils.ensureConsumed(parcel);
        LocationState state = (LocationState) holder.first;
        // The result is wrapped with the tag 8 before it is handed to the task.
        CategoryWrapper wrapper = new CategoryWrapper(8, result);
        TaskRunnable task = new TaskRunnable(state, wrapper, 20, false);
        ((Executor) state.lock).execute(task);
        return true;
    }

    /**
     * Queues a StubReleaseTask that holds this stub on the same executor, so it runs in order
     * after any tasks already queued there.
     */
    public final void notifyLocationEnd() {
        LocationState state = (LocationState) this.holder.first;
        StubReleaseTask callback = new StubReleaseTask(this);
        TaskRunnable task = new TaskRunnable(state, callback, 20, false);
        ((Executor) state.lock).execute(task);
    }
}
