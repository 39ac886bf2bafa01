/*
 * Parses the replies to the seller-details requests of OwnerDetailsFragment and writes the results
 * straight into that fragment's views and fields. One instance is built per request with a kind:
 * onResponse branches on that kind, while failures of any kind go to onErrorResponse. The details
 * reply fills each shared field or hides its row and reveals the message button. Both the details
 * reply and the storefront reply can set hasStore and reveal the storefront button, so whichever
 * arrives first shows it. The storefront reply also stores the image file that the storefront
 * screen later receives.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies for OwnerDetailsFragment. kind 0 is get_shared_user_info.php: "success", "message" on
 * failure, and the values the seller chose to share ("username", "Name", "Email",
 * "Company_Name", "Address_Main", "Address_Secondary", "Phone_Main", "Phone_Secondary",
 * "wilaya_name", "commune_name"), plus "has_store". kind 1 is the error of that request. kind 2
 * is get_storefront_details.php: a "success" reply with a non-empty "storefront_name" shows the
 * storefront button and keeps "storefront_image_url".
 */
public final class OwnerResponseListener implements Response.Listener, Response.ErrorListener {
    public final OwnerDetailsFragment fragment;
    public final int kind;

    public OwnerResponseListener(OwnerDetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object result) {
        OwnerDetailsFragment fragment = this.fragment;
        // A reply that comes after the view is gone is dropped.
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        String body = (String) result;
        // Every kind other than 2 is handled as the details reply.
        switch (this.kind) {
            case 2:
                try {
                    JSONObject json = new JSONObject(body);
                    // optString gives the text "null" for a JSON null, so that text counts as no
                    // storefront, as does a missing or empty name.
                    String storeName = json.optString("storefront_name", "");
                    // For example, {"success":true,"storefront_name":"X"} shows the button; with
                    // success false, or with the name "null", nothing changes.
                    if (json.optBoolean("success", false) && !storeName.isEmpty() && !storeName.equalsIgnoreCase("null")) {
                        fragment.hasStore = true;
                        String imageName = json.optString("storefront_image_url", "");
                        if (!imageName.isEmpty() && !imageName.equalsIgnoreCase("null")) {
                            fragment.storeImageFilename = imageName;
                        }
                        if (fragment.viewStorefrontButton != null) {
                            fragment.viewStorefrontButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("OwnerDetailsFragment", "Error parsing storefront details", e);
                }
                // The storefront reply never touches the progress bar and shows no message on a
                // bad reply; only the details reply does both.
                return;
            default:
                // The progress bar is hidden before parsing, so it goes away on success, on a
                // refused request and on a parse error alike.
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                try {
                    JSONObject json = new JSONObject(body);
                    if (!json.optBoolean("success", false)) {
                        // A refused request shows the server's message, or a default text when
                        // none was sent, and leaves every row as it was.
                        Toast.makeText(fragment.getContext(), json.optString("message", "Owner information not available."), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each key is paired with its TextView and the id of the row that holds it.
                    // The keys must match the reply's capitalisation exactly, because JSON lookups
                    // are case-sensitive.
                    fragment.setTextOrHide(fragment.usernameText, json, "username", R.id.layoutOwnerUsername);
                    fragment.setTextOrHide(fragment.nameText, json, "Name", R.id.layoutOwnerName);
                    fragment.setTextOrHide(fragment.emailText, json, "Email", R.id.layoutOwnerEmail);
                    fragment.setTextOrHide(fragment.companyNameText, json, "Company_Name", R.id.layoutOwnerCompanyName);
                    fragment.setTextOrHide(fragment.addressMainText, json, "Address_Main", R.id.layoutOwnerAddressMain);
                    fragment.setTextOrHide(fragment.addressSecondaryText, json, "Address_Secondary", R.id.layoutOwnerAddressSecondary);
                    fragment.setTextOrHide(fragment.phoneMainText, json, "Phone_Main", R.id.layoutOwnerPhoneMain);
                    fragment.setTextOrHide(fragment.phoneSecondaryText, json, "Phone_Secondary", R.id.layoutOwnerPhoneSecondary);
                    fragment.setTextOrHide(fragment.wilayaText, json, "wilaya_name", R.id.layoutOwnerWilaya);
                    fragment.setTextOrHide(fragment.communeText, json, "commune_name", R.id.layoutOwnerCommune);
                    // Nobody messages themselves, so the button shows only on another user's details.
                    if (fragment.messageSellerButton != null && fragment.ownerId != MainActivity.userId) {
                        fragment.messageSellerButton.setVisibility(View.VISIBLE);
                    }
                    // has_store is accepted as a boolean or as the number 1. For "has_store":"1",
                    // optBoolean gives false but optInt gives 1, so the button still shows; for 0
                    // or a missing key the button stays as it was.
                    if (json.optBoolean("has_store", false) || json.optInt("has_store", 0) == 1) {
                        fragment.hasStore = true;
                        if (fragment.viewStorefrontButton != null) {
                            fragment.viewStorefrontButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("OwnerDetailsFragment", "Error parsing owner details", e);
                    Toast.makeText(fragment.getContext(), "Error parsing owner details.", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        OwnerDetailsFragment fragment = this.fragment;
        // Logged even when the fragment is gone; only the screen updates below need it attached.
        Log.e("OwnerDetailsFragment", "Error fetching owner details", error);
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        if (fragment.isAdded() && fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "Failed to load owner details.", Toast.LENGTH_SHORT).show();
            fragment.hideOwnerDetailsSafely();
        }
    }
}
