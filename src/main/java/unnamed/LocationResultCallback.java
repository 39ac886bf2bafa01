/*
 * Drives the location field and the save action of the store-details editor. A granted permission
 * calls fetchCurrentLocation, and a fix fills positionInput. A missing fix from kind 1, or a
 * failed request, asks getLastLocation once more through a kind-3 callback whose empty answer ends
 * in a toast. The save reply either signals the parent screen and pops the editor, or shows an
 * error. Nearly every entry point checks isAdded first, since these callbacks can arrive after the
 * fragment has left.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Callbacks of EditStoreDetailsFragment; kind picks the role. 0 gets the location permission
 * result, 1 and 3 a location (3 is the last-known fallback), 2 a failed location request, 4 the
 * reply of update_store_details.php and 5 its network error.
 */
public final class LocationResultCallback implements ActivityResultCallback, OnSuccessListener, OnFailureListener, Response.Listener, Response.ErrorListener {
    public final EditStoreDetailsFragment fragment;
    public final int kind;

    public LocationResultCallback(EditStoreDetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 0: a granted permission fetches the location right away.
        if (!fragment.isAdded()) {
            return;
        }
        // A single-permission request yields a Boolean, which is unboxed here.
        if ((Boolean) result) {
            fragment.fetchCurrentLocation();
        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_location_denied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (!fragment.isAdded()) {
            return;
        }
        Location location = (Location) result;
        if (location != null) {
            // The same "lat,lon" form the save button checks, with '.' as the decimal separator.
            String position = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
            fragment.positionInput.setText(position);
            // Clears any validation error left on the field from an earlier save attempt.
            fragment.positionInput.setError(null);
        } else if (kind == 1) {
            // No fresh fix: ask once more for the last known location.
            fallBackToLastLocation();
        } else {
            // Reached by kind 3 with no location, so the fallback stops here and does not ask
            // again.
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.msg_location_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Kind 2: the location request failed.
        Log.e("EditStoreDetailsFrag", "Location request failed: " + e.getMessage());
        if (fragment.isAdded()) {
            // A failed request goes to the same last-known fallback as a missing fix does.
            fallBackToLastLocation();
        }
    }

    private void fallBackToLastLocation() {
        // Registering with the activity makes the Tasks API drop the listener when that activity
        // stops.
        fragment.locationClient.getLastLocation().addOnSuccessListener(fragment.requireActivity(), new LocationResultCallback(fragment, 3));
    }

    @Override
    public void onResponse(Object response) {
        // Kind 4: the server's answer to the save. On success My store is told to reload its
        // details and the editor closes.
        if (!fragment.isAdded()) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) response);
            // An empty or missing message is replaced by the app's own text in both branches.
            String message = json.optString("message", "");
            if (json.optBoolean("success", false)) {
                Toast.makeText(fragment.getContext(), message.isEmpty() ? fragment.getString(R.string.msg_store_details_saved) : message, Toast.LENGTH_SHORT).show();
                Bundle result = new Bundle();
                result.putBoolean("storeSavedSuccess", true);
                // The result is set before the pop, so it is waiting for the fragment listening on
                // "storeDetailsSaved" when that fragment is started again.
                fragment.getParentFragmentManager().setFragmentResult("storeDetailsSaved", result);
                fragment.getParentFragmentManager().popBackStack();
            } else {
                Toast.makeText(fragment.getContext(), message.isEmpty() ? fragment.getString(R.string.error_saving_store_details) : message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.e("EditStoreDetailsFrag", "Bad reply to the store details update: " + response, e);
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_server_response), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 5: the save request did not reach the server or got an HTTP error.
        Log.e("EditStoreDetailsFrag", "Store details update failed", error);
        if (fragment.isAdded()) {
            // Only the app's generic save error is shown, and the Volley details go to the log.
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_saving_store_details), Toast.LENGTH_LONG).show();
        }
    }
}
