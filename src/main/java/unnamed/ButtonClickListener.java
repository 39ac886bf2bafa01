/*
 * Handles two buttons of the store-details edit screen, chosen by the action code given at
 * construction. Action 0 fetches the current location if fine-location permission is already
 * granted, and otherwise asks for it through the fragment's launcher. Any other action reads the
 * name, description and position fields and validates them in order. It then posts them with the
 * logged-in user's id through the fragment's API client, passing two LocationResultCallback
 * instances (kinds 4 and 5) to receive the outcome.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 means the location button, and every other value means
     * save.
     */
    public final int action;
    public final EditStoreDetailsFragment fragment;

    public ButtonClickListener(EditStoreDetailsFragment editStoreDetailsFragment, int action) {
        this.action = action;
        this.fragment = editStoreDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String name;
        String description;
        String position;
        switch (this.action) {
            case 0:
                // Without the permission granted, it is requested through
                // locationLauncher instead of fetching.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fragment.fetchCurrentLocation();
                    return;
                } else {
                    fragment.locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    return;
                }
            default:
                // Each field falls back to an empty string when its text is null, so later checks
                // never see null; trimming makes whitespace-only input count as empty.
                if (fragment.nameInput.getText() != null) {
                    name = fragment.nameInput.getText().toString().trim();
                } else {
                    name = "";
                }
                if (fragment.descriptionInput.getText() != null) {
                    description = fragment.descriptionInput.getText().toString().trim();
                } else {
                    description = "";
                }
                if (fragment.positionInput.getText() != null) {
                    position = fragment.positionInput.getText().toString().trim();
                } else {
                    position = "";
                }
                // Checks run in order and stop at the first failure: empty name, then a non-empty
                // position in the wrong format, then a missing client or user id. Each failure
                // marks the field or shows a toast, and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    fragment.nameInput.setError(fragment.getString(R.string.error_store_name_empty));
                    fragment.nameInput.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(position) && !position.matches("^-?\\d+(\\.\\d+)?,\\s*-?\\d+(\\.\\d+)?$")) {
                    fragment.positionInput.setError(fragment.getString(R.string.error_invalid_position_format));
                    fragment.positionInput.requestFocus();
                    return;
                } else if (fragment.apiClient != null && MainActivity.userId > 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("user_id", String.valueOf(MainActivity.userId));
                    hashMap.put("storefront_name", name);
                    hashMap.put("description", description);
                    hashMap.put("position", position);
                    String url = fragment.apiClient.buildUrl("app_v1.0.24_php/update_store_details.php");
                    Log.d("EditStoreDetailsFrag", "Attempting to update store details to: " + url + " with params: " + hashMap.toString());
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.msg_saving_store_details), Toast.LENGTH_SHORT).show();
                    fragment.apiClient.postData(url, hashMap, new LocationResultCallback(fragment, 4), new LocationResultCallback(fragment, 5));
                    return;
                } else {
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.error_not_logged_in), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
