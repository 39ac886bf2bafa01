/*
 * Stand-in of Google Play services' fused location (not part of the app): the device here has no Play services, so the
 * real FusedLocationProviderClient's tasks never complete. This Robolectric shadow gives its one member that the app
 * calls, getLastLocation, the device's last known location from Android's LocationManager: the newest fix of its
 * enabled providers (the GPS fix the device was given), or null when there is none.
 * src/test/resources/robolectric.properties names it, so the launcher and the tests start with it.
 */
package stubs;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FusedLocationProviderClient.class)
public class FusedLocationStandIn {

    @Implementation
    protected Task<Location> getLastLocation() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        // Tasks.forResult gives an already completed task, whereas the real client's task
        // completes later, once Play services answers.
        return Tasks.forResult(newest);
    }
}
