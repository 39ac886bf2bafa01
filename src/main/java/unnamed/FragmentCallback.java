package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.pelvalix.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks of AddProductFragment; kind picks the role.
 * Server replies: 2 the categories, 5 the subcategories of the chosen category, 1 the suggested
 * category; 3 a failed category load, any other kind another failed request.
 * Launcher results: 7 the camera permission, 8 the picked gallery image, 9 the camera capture, and
 * any other kind (10) the cropped image, which is then processed off the UI thread.
 * Kind 4 is the owner the selected-images adapter reports to (ClickHandler reads fragment).
 */
public final class FragmentCallback implements ActivityResultCallback, Response.Listener, Response.ErrorListener {
    private static final String TAG = "AddProductFragment";

    public final AddProductFragment fragment;
    public final int kind;

    public FragmentCallback(AddProductFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        // A reply that arrives after the screen is gone has no views to fill.
        if (fragment.getContext() == null || !fragment.isAdded()) {
            return;
        }
        try {
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject((String) response);
            switch (this.kind) {
                case 2: {
                    // The hint entry (id 0) stays first, followed by the categories in server order.
                    JSONArray categories = json.optJSONArray("categories");
                    fragment.categoryItems.clear();
                    fragment.categoryItems.add(new CategoryItem(fragment.getString(R.string.select_category_hint), 0));
                    if (categories != null) {
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject category = categories.getJSONObject(i);
                            fragment.categoryItems.add(new CategoryItem(category.getString("name"), category.getInt("id")));
                        }
                    } else if (!json.optBoolean("success", true)) {
                        Toast.makeText(fragment.getContext(), json.optString("message", fragment.getString(R.string.add_product_categories_error)), Toast.LENGTH_SHORT).show();
                    }
                    fragment.categoryAdapter.notifyDataSetChanged();
                    return;
                }
                case 5: {
                    JSONArray subcategories = json.optJSONArray("subcategories");
                    fragment.subcategoryItems.clear();
                    fragment.subcategoryItems.add(new SizeItem(fragment.getString(R.string.select_subcategory_hint), 0));
                    int suggestedPosition = 0;
                    if (subcategories != null) {
                        for (int i = 0; i < subcategories.length(); i++) {
                            JSONObject subcategory = subcategories.getJSONObject(i);
                            int id = subcategory.getInt("id");
                            fragment.subcategoryItems.add(new SizeItem(subcategory.getString("name"), id));
                            if (id == fragment.suggestedSubcategoryId) {
                                suggestedPosition = fragment.subcategoryItems.size() - 1;
                            }
                        }
                    }
                    fragment.subcategoryAdapter.notifyDataSetChanged();
                    // Only a category with subcategories lets the user choose one.
                    fragment.subcategorySpinner.setEnabled(fragment.subcategoryItems.size() > 1);
                    fragment.subcategorySpinner.setSelection(suggestedPosition);
                    // A suggestion is applied once, to the category it came with.
                    fragment.suggestedSubcategoryId = 0;
                    return;
                }
                default: {
                    // The suggested category: selecting it loads its subcategories, and the
                    // suggested subcategory is picked when they arrive.
                    fragment.progressIndicator.setVisibility(View.GONE);
                    if (json.optBoolean("success", false) && json.optInt("category_id", 0) > 0) {
                        fragment.selectSuggestedCategory(json.getInt("category_id"), json.optInt("subcategory_id", 0));
                    } else {
                        Toast.makeText(fragment.getContext(), json.optString("message", fragment.getString(R.string.add_product_no_suggestion)), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not read the reply of kind " + this.kind + ": " + response, e);
            fragment.progressIndicator.setVisibility(View.GONE);
            Toast.makeText(fragment.getContext(), R.string.error_parsing_server_response, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "Request of kind " + this.kind + " failed", error);
        if (fragment.getContext() == null || !fragment.isAdded()) {
            return;
        }
        if (fragment.progressIndicator != null) {
            fragment.progressIndicator.setVisibility(View.GONE);
        }
        if (this.kind == 3) {
            Toast.makeText(fragment.getContext(), R.string.add_product_categories_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        if (fragment.getContext() == null || !fragment.isAdded()) {
            return;
        }
        switch (this.kind) {
            case 7:
                if ((Boolean) result) {
                    fragment.openCamera();
                } else {
                    Toast.makeText(fragment.getContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            case 8: {
                ActivityResult pickResult = (ActivityResult) result;
                Intent data = pickResult.getData();
                // A cancelled pick or a missing Uri means no image.
                if (pickResult.getResultCode() == Activity.RESULT_OK && data != null && data.getData() != null) {
                    fragment.launchImageCropper(data.getData());
                } else {
                    Toast.makeText(fragment.getContext(), "No image selected", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 9: {
                // The capture result carries only success; the file is the one openCamera kept on
                // the view model.
                Uri capturedUri = fragment.cameraViewModel.capturedImageUri;
                if ((Boolean) result && capturedUri != null) {
                    fragment.launchImageCropper(capturedUri);
                } else {
                    Log.d(TAG, "Camera capture cancelled or failed.");
                    fragment.cameraViewModel.capturedImageUri = null;
                }
                return;
            }
            default: {
                CropImageView.CropResult cropResult = (CropImageView.CropResult) result;
                if (cropResult.isSuccessful() && cropResult.getUriContent() != null) {
                    // Decoding, resizing and watermarking run on the executor; ProductImageTask
                    // posts the finished image back to the UI thread.
                    fragment.progressIndicator.setVisibility(View.VISIBLE);
                    fragment.executor.execute(new ProductImageTask(fragment, cropResult.getUriContent(), 0));
                } else if (!(cropResult instanceof CropImage.CancelledResult)) {
                    Log.e(TAG, "Image crop failed", cropResult.getError());
                    Toast.makeText(fragment.getContext(), "Image crop failed.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
