package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;

/**
 * Action 0 handles the location button; any other value saves the store details.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final EditStoreDetailsFragment fragment;

    public ButtonClickListener(EditStoreDetailsFragment editStoreDetailsFragment, int i) {
        this.action = i;
        this.fragment = editStoreDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        String str2;
        String str3;
        int i = this.action;
        EditStoreDetailsFragment editStoreDetailsFragment = this.fragment;
        switch (i) {
            case 0:
                EditStoreDetailsFragment editStoreDetailsFragment2 = editStoreDetailsFragment;
                // When this check does not return 0, the permission is requested through
                // locationLauncher instead of fetching.
                if (ContextCompat.checkSelfPermission(editStoreDetailsFragment2.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    editStoreDetailsFragment2.fetchCurrentLocation();
                    return;
                } else {
                    editStoreDetailsFragment2.locationLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
                    return;
                }
            default:
                EditStoreDetailsFragment editStoreDetailsFragment3 = editStoreDetailsFragment;
                // Null text counts as empty. Trimming makes a whitespace-only name count as empty
                // too.
                if (editStoreDetailsFragment3.nameInput.getText() != null) {
                    str = editStoreDetailsFragment3.nameInput.getText().toString().trim();
                } else {
                    str = "";
                }
                if (editStoreDetailsFragment3.descriptionInput.getText() != null) {
                    str2 = editStoreDetailsFragment3.descriptionInput.getText().toString().trim();
                } else {
                    str2 = "";
                }
                if (editStoreDetailsFragment3.positionInput.getText() != null) {
                    str3 = editStoreDetailsFragment3.positionInput.getText().toString().trim();
                } else {
                    str3 = "";
                }
                // Checks run in order: name, then position, then login. The first failure shows
                // its error, and no request is sent.
                if (TextUtils.isEmpty(str)) {
                    editStoreDetailsFragment3.nameInput.setError(editStoreDetailsFragment3.getString(R.string.error_store_name_empty));
                    editStoreDetailsFragment3.nameInput.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(str3) && !str3.matches("^-?\\d+(\\.\\d+)?,\\s*-?\\d+(\\.\\d+)?$")) {
                    editStoreDetailsFragment3.positionInput.setError(editStoreDetailsFragment3.getString(R.string.error_invalid_position_format));
                    editStoreDetailsFragment3.positionInput.requestFocus();
                    return;
                } else if (editStoreDetailsFragment3.apiClient != null && MainActivity.userId > 0) {
                    // Every value is sent as a string, and an empty description or position is
                    // sent as an empty string.
                    HashMap hashMap = new HashMap();
                    hashMap.put("user_id", String.valueOf(MainActivity.userId));
                    hashMap.put("storefront_name", str);
                    hashMap.put("description", str2);
                    hashMap.put("position", str3);
                    String url = editStoreDetailsFragment3.apiClient.buildUrl("app_v1.0.24_php/update_store_details.php");
                    Log.d("EditStoreDetailsFrag", "Attempting to update store details to: " + url + " with params: " + hashMap.toString());
                    Toast.makeText(editStoreDetailsFragment3.requireActivity(), editStoreDetailsFragment3.getString(R.string.msg_saving_store_details), 0).show();
                    editStoreDetailsFragment3.apiClient.postData(url, hashMap, new LocationResultCallback(editStoreDetailsFragment3, 4), new LocationResultCallback(editStoreDetailsFragment3, 5));
                    return;
                } else {
                    // Duration 1 is a long toast, while the other messages use 0 for short.
                    Toast.makeText(editStoreDetailsFragment3.requireActivity(), editStoreDetailsFragment3.getString(R.string.error_not_logged_in), 1).show();
                    return;
                }
        }
    }
}
