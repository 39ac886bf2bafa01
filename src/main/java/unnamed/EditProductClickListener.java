/*
 * Handles clicks on the product edit screen, with one listener per button, told apart by an action
 * code. Code 0 reads the four text fields, then checks and parses them, builds a JSON body and
 * queues a Volley request to the fragment's update URL. Code 1 opens the image picker, and any
 * other code opens the camera or first asks for camera permission. All state lives on the shared
 * EditProductFragment, whose views, request queue and launchers must be set before a click
 * arrives.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditProductClickListener implements View.OnClickListener {
    /**
     * Chooses what onClick does: 0 saves the product, 1 picks an image, and any other value uses
     * the camera.
     */
    public final int action;
    public final EditProductFragment fragment;

    public EditProductClickListener(EditProductFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EditProductFragment editProductFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Trimming first means a field holding only spaces counts as empty and blocks the
                // save.
                String name = editProductFragment.nameEditText.getText().toString().trim();
                String description = editProductFragment.descriptionEditText.getText().toString().trim();
                String priceStr = editProductFragment.priceEditText.getText().toString().trim();
                String quantityStr = editProductFragment.quantityEditText.getText().toString().trim();

                if (name.isEmpty() || description.isEmpty() || priceStr.isEmpty() || quantityStr.isEmpty()) {
                    Toast.makeText(editProductFragment.getContext(), "Please fill in all fields.", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    double price;
                    int quantity;
                    // Price accepts decimals such as "12.5", but quantity must be a whole number,
                    // so "3.0" fails and shows the format toast.
                    try {
                        price = Double.parseDouble(priceStr);
                        quantity = Integer.parseInt(quantityStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(editProductFragment.getContext(), "Invalid price or quantity format.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Each early break leaves the request unsent, so bad input never reaches the
                    // server.
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("product_id", editProductFragment.productId);
                        jsonBody.put("product_name", name);
                        jsonBody.put("description", description);
                        jsonBody.put("price", price);
                        jsonBody.put("quantity", quantity);
                    } catch (JSONException e) {
                        Log.e("EditProductFragment", "Error creating JSON for product update", e);
                        Toast.makeText(editProductFragment.getContext(), "Error preparing data for update.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Log.d("EditProductFragment", "Updating product with data: " + jsonBody.toString());

                    // The first callback is the response listener and the second the error
                    // listener; the request runs asynchronously once it is queued.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            editProductFragment.updateProductUrl,
                            jsonBody,
                            new ProductEditCallback(editProductFragment, 17),
                            new ProductEditCallback(editProductFragment, 0)
                    );

                    editProductFragment.requestQueue.add(jsonObjectRequest);
                }

                break;
            case 1:
                // ACTION_PICK over external image content lets the user choose an existing photo,
                // and the result is delivered to pickImageLauncher.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                editProductFragment.pickImageLauncher.launch(intent);
                break;
            default:
                // Opens the camera once the camera permission is granted, otherwise asks for it.
                if (editProductFragment.getContext() != null) {
                    if (ContextCompat.checkSelfPermission(editProductFragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        editProductFragment.openCamera();
                    } else {
                        editProductFragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                    }
                }
                break;
        }
    }
}
