/*
 * Ends the nearby-store location lookup. It hides the store list's progress bar whatever the
 * outcome, then either reports that no location is known or passes the location and the sort
 * direction to sortByDistance.
 */
package unnamed;

import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.pelvalix.app.R;

/**
 * Receives the device location asked for by StoreListFragment.loadNearbyStores and sorts the
 * stores by distance from it. kind 0 (the only one the app builds) is that distance sort.
 */
public final class LocationSuccessListener implements OnSuccessListener<Location> {
    public final StoreListFragment fragment;
    /** True sorts nearest first, false farthest first. */
    public final boolean nearestFirst;
    public final int kind;

    public LocationSuccessListener(StoreListFragment fragment, boolean nearestFirst, int kind) {
        this.fragment = fragment;
        this.nearestFirst = nearestFirst;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Location location) {
        StoreListFragment storeListFragment = this.fragment;
        // A detached fragment is left untouched, progress bar included.
        if (!storeListFragment.isAdded()) {
            return;
        }
        // The progress bar is null-checked because the fragment's view may not have it.
        if (storeListFragment.progressBar != null) {
            storeListFragment.progressBar.setVisibility(View.GONE);
        }
        // The last known location is null when the device has not had a fix yet.
        if (location == null) {
            Log.w("StoreFragment", "No last known location; stores are not sorted by distance.");
            Toast.makeText(storeListFragment.getContext(), storeListFragment.getString(R.string.error_location_retrieve), Toast.LENGTH_SHORT).show();
            return;
        }
        // The direction was fixed when the caller created this listener, not read at reply time.
        storeListFragment.sortByDistance(location, this.nearestFirst);
    }
}
