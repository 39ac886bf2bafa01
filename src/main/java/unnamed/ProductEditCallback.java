/*
 * Handles the network responses, network errors and activity results of a product edit screen by
 * switching on kind and acting on the EditProductFragment it was built with. Volley responses fill
 * the form from product details, refresh the image list through the fragment's
 * ProductImagesAdapter, or report the outcome of an upload, delete or update. Activity results
 * drive the camera permission, image picking, capture and cropping. A successful crop is encoded
 * and posted with two new instances of this class as its listeners. The object each callback
 * receives is cast according to kind, so an instance must be registered where that kind's type
 * arrives.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canhub.cropper.CropImageView;
import com.pelvalix.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves several callbacks, chosen by kind. In onResponse: 1 loads images, 6 uploads, 8
 * deletes, 15 loads details, and any other kind handles the update. In onActivityResult: 11 is camera
 * permission, 12 a picked image, 13 a camera capture, and any other kind a crop result. onErrorResponse
 * handles request errors.
 */
public final class ProductEditCallback implements Response.ErrorListener, Response.Listener, ActivityResultCallback {
    /**
     * Fixed at construction, kind selects the branch in all three callback methods, and the same
     * value means different things in each. For example, 0 reaches the update branch in
     * onResponse, the update error in onErrorResponse and the crop branch in onActivityResult.
     */
    public final int kind;
    public final EditProductFragment fragment;

    public ProductEditCallback(EditProductFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object object) {
        int kind = this.kind;
        EditProductFragment fragment = this.fragment;
        switch (kind) {
            case 1: {
                // Kinds 1, 6 and 8 expect a String body, while 15 and the default branch expect a
                // JSONObject, so a request of the other type makes the cast throw
                // ClassCastException.
                String response = (String) object;
                Log.d("EditProductFragment", "Product Images Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success key throws JSONException, which reaches the catch below
                    // and empties the adapter just as a false success does.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray imagesArray = jsonObject.optJSONArray("images");
                        ArrayList images = new ArrayList<>();
                        // A success reply without an images array yields an empty list rather than
                        // an error.
                        if (imagesArray != null) {
                            for (int i = 0; i < imagesArray.length(); i++) {
                                JSONObject imageObject = imagesArray.getJSONObject(i);
                                // Each field is read with a throwing getter. One image lacking,
                                // say, upload_date therefore ends the loop, and the catch discards
                                // the images parsed so far.
                                int pictureId = imageObject.getInt("picture_id");
                                int productId = imageObject.getInt("product_id");
                                String pictureName = imageObject.getString("picture_name");
                                int isDefault = imageObject.getInt("is_default");
                                String uploadDate = imageObject.getString("upload_date");
                                ProductImage image = new ProductImage();
                                image.id = pictureId;
                                image.productId = productId;
                                image.name = pictureName;
                                image.isDefault = isDefault;
                                image.uploadDate = uploadDate;
                                images.add(image);
                            }
                        }
                        Log.d("EditProductFragment", "Loaded " + images.size() + " images from server.");
                        ProductImagesAdapter adapter = fragment.imagesAdapter;
                        if (adapter != null) {
                            adapter.updateImages(images);
                            // defaultPictureId holds default_picture_id from the details response;
                            // -1 means none was given.
                            int defaultPictureId = fragment.defaultPictureId;
                            // The details' default overrides whatever updateImages took from the
                            // is_default flags. If image 4 is flagged but defaultPictureId is 7,
                            // the adapter ends with 7. Together with the check in kind 15, this
                            // applies the default whichever of the two responses arrives last.
                            if (defaultPictureId != -1) {
                                fragment.imagesAdapter.setDefaultImage(defaultPictureId);
                            }
                        }
                    } else {
                        // A duration of 0 is Toast.LENGTH_SHORT, and the server's message is shown
                        // when present.
                        Toast.makeText(fragment.getContext(), jsonObject.optString("message", "Failed to load images."), 0).show();
                        ProductImagesAdapter adapter = fragment.imagesAdapter;
                        if (adapter != null) {
                            // The list is emptied so that images from an earlier load do not stay
                            // on screen after a failed reply.
                            adapter.updateImages(new ArrayList<>());
                        }
                    }
                } catch (JSONException e) {
                    Log.e("EditProductFragment", "JSON parsing error for product images", e);
                    Toast.makeText(fragment.getContext(), "Error parsing image data.", 0).show();
                    ProductImagesAdapter adapter = fragment.imagesAdapter;
                    if (adapter != null) {
                        adapter.updateImages(new ArrayList<>());
                    }
                }
                return;
            }
            case 6: {
                String response = (String) object;
                try {
                    Log.d("EditProductFragment", "Add Image Response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success key throws before the toast, while a missing message falls
                    // back to the default text. The message is shown whatever success says.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.optString("message", "Upload status unknown.");
                    Toast.makeText(fragment.getContext(), message, 0).show();
                    if (success) {
                        // After a successful upload, the image list is reloaded for the fragment's
                        // productId instead of adding a row locally.
                        fragment.loadProductImages(fragment.productId);
                    }
                } catch (JSONException e) {
                    Log.e("EditProductFragment", "JSON parsing error on add image response", e);
                    Toast.makeText(fragment.getContext(), "Error parsing upload response.", 0).show();
                }
                return;
            }
            case 8: {
                String response = (String) object;
                try {
                    Log.d("EditProductFragment", "Delete Image Response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.optString("message", "Delete status unknown.");
                    Toast.makeText(fragment.getContext(), message, 0).show();
                    if (success) {
                        // A successful delete likewise reloads the whole list, so the deleted row
                        // disappears only when the new list arrives.
                        fragment.loadProductImages(fragment.productId);
                    }
                } catch (JSONException e) {
                    Log.e("EditProductFragment", "JSON parsing error on delete image response", e);
                    Toast.makeText(fragment.getContext(), "Error parsing delete response.", 0).show();
                }
                return;
            }
            case 15: {
                JSONObject jsonObject = (JSONObject) object;
                try {
                    Log.d("EditProductFragment", "Product Details Response: " + jsonObject.toString());
                    // A usable reply needs an error key set to false and a product object. A
                    // missing error key, an error of true, or a missing product each end in a
                    // toast and a log, and the form stays unchanged.
                    if (jsonObject.has("error")) {
                        if (!jsonObject.getBoolean("error")) {
                            if (jsonObject.has("product")) {
                                JSONObject product = jsonObject.getJSONObject("product");
                                Log.d("EditProductFragment", "Fetched product details successfully.");
                                // Missing fields fall back to the opt defaults: an empty string
                                // for the name and description, NaN for the price so the field
                                // reads NaN, and 0 for the quantity.
                                fragment.nameEditText.setText(product.optString("product_name"));
                                fragment.descriptionEditText.setText(product.optString("product_description"));
                                fragment.priceEditText.setText(String.valueOf(product.optDouble("price")));
                                fragment.quantityEditText.setText(String.valueOf(product.optInt("quantity")));
                                // -1 marks that no default picture was given, which is the same
                                // sentinel kind 1 and the adapter test for.
                                fragment.defaultPictureId = product.optInt("default_picture_id", -1);
                                Log.d("EditProductFragment",
                                        "Fetched default_picture_id from product details (if available in this endpoint): "
                                        + fragment.defaultPictureId);
                                // The default is applied here only when images are already loaded;
                                // otherwise kind 1 applies it once they arrive.
                                if (fragment.imagesAdapter != null && fragment.defaultPictureId != -1 && !fragment.imagesAdapter.images.isEmpty()) {
                                    fragment.imagesAdapter.setDefaultImage(fragment.defaultPictureId);
                                }
                            } else {
                                Log.e("EditProductFragment", "Product object missing in successful response.");
                                Toast.makeText(fragment.getContext(), "Product data is incomplete.", 0).show();
                            }
                        } else {
                            // The server's message is preferred, and the fixed text is used only
                            // when the reply has none.
                            String message = jsonObject.optString("message", "Failed to load product details.");
                            Toast.makeText(fragment.getContext(), message, 0).show();
                            Log.e("EditProductFragment", "API indicated an error: " + message);
                        }
                    } else {
                        String message = jsonObject.optString("message",
                                "Malformed response from server (missing 'error' key).");
                        Toast.makeText(fragment.getContext(), message, 0).show();
                        Log.e("EditProductFragment", "API response missing 'error' key. Message: " + message);
                    }
                } catch (JSONException e) {
                    Log.e("EditProductFragment", "JSON parsing error for product details", e);
                    Toast.makeText(fragment.getContext(), "Error parsing product data.", 0).show();
                }
                return;
            }
            default: {
                JSONObject jsonObject = (JSONObject) object;
                try {
                    Log.d("EditProductFragment", "Update Product Response: " + jsonObject.toString());
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.optString("message", "Update status unknown.");
                    Toast.makeText(fragment.getContext(), message, 0).show();
                    if (success) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("saved", true);
                        // On success the result is published under productSaved with saved set to
                        // true before the back stack is popped. A result listener on the parent
                        // FragmentManager for that key therefore receives it as this screen
                        // closes.
                        fragment.getParentFragmentManager().setFragmentResult("productSaved", bundle);
                        fragment.getParentFragmentManager();
                        fragment.getParentFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    Log.e("EditProductFragment", "JSON parsing error on update response", e);
                    Toast.makeText(fragment.getContext(), "Error parsing update response.", 0).show();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object object) {
        int kind = this.kind;
        EditProductFragment fragment = this.fragment;
        switch (kind) {
            case 11:
                // The Boolean is the permission grant, and only a grant opens the camera.
                if ((Boolean) object) {
                    fragment.openCamera();
                } else {
                    Toast.makeText(fragment.getContext(), R.string.camera_permission_denied, 0).show();
                }
                return;
            case 12: {
                ActivityResult result = (ActivityResult) object;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                // -1 is Activity.RESULT_OK. A cancelled picker, a missing Intent and an Intent
                // without a URI all show the same toast.
                if (resultCode == -1 && data != null && data.getData() != null) {
                    fragment.openImageEditor(data.getData());
                } else {
                    Toast.makeText(fragment.getContext(), "No image selected", 0).show();
                }
                return;
            }
            case 13:
                if ((Boolean) object) {
                    // The capture result only says whether a picture was taken. The image itself
                    // is at the URI kept in the fragment's view model, which has to be set before
                    // the capture is launched.
                    Uri cameraUri = fragment.viewModel.cameraImageUri;
                    if (cameraUri != null) {
                        fragment.openImageEditor(cameraUri);
                    } else {
                        Log.w("EditProductFragment", "takePictureLauncher: camera URI is null in ViewModel.");
                        Toast.makeText(fragment.getContext(), R.string.error_processing_camera_image, 0).show();
                    }
                } else {
                    Log.d("EditProductFragment", "Camera capture cancelled or failed.");
                    // A failed or cancelled capture also clears the stored URI, so a later result
                    // cannot open the previous one.
                    fragment.viewModel.cameraImageUri = null;
                }
                return;
            default: {
                CropImageView.CropResult cropResult = (CropImageView.CropResult) object;
                Throwable error = cropResult.getError();
                // A crop with no error but no output URI falls through and does nothing.
                if (error == null) {
                    Uri imageUri = cropResult.getUriContent();
                    if (imageUri != null) {
                        // A productId of -1 means the product has no valid ID, so the upload is
                        // refused before any image work.
                        if (fragment.productId == -1) {
                            Toast.makeText(fragment.getContext(), "Product ID is invalid. Cannot upload image.", 0).show();
                        } else {
                            Log.d("EditProductFragment", "Attempting to upload image: " + imageUri.toString());
                            String encodedImage;
                            try {
                                // The cropped image is read through the content resolver and
                                // decoded. It is then compressed again as JPEG at quality 80 and
                                // Base64-encoded with flags 0, which is Base64.DEFAULT and inserts
                                // line breaks. A failed open throws IOException, which the catch
                                // below reports.
                                InputStream inputStream = fragment.requireContext().getContentResolver().openInputStream(imageUri);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                // A null bitmap means the data could not be decoded. The stream is
                                // already closed at this point, so returning leaves nothing open.
                                if (bitmap == null) {
                                    Toast.makeText(fragment.getContext(), "Could not decode image.", 0).show();
                                    return;
                                }
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                                encodedImage = Base64.encodeToString(outputStream.toByteArray(), 0);
                            } catch (IOException e) {
                                Log.e("EditProductFragment", "Error converting image to Base64", e);
                                Toast.makeText(fragment.getContext(), "Error processing image.", 0).show();
                                return;
                            }
                            // The upload pairs kind 6 as the success listener with kind 7 as the
                            // error listener, so its reply and its failure come back to onResponse
                            // and onErrorResponse of this class.
                            FormRequest request = new FormRequest(fragment, fragment.addProductImageUrl, new ProductEditCallback(fragment, 6), new ProductEditCallback(fragment, 7), encodedImage, 1);
                            // Adding the request to the Volley queue sends it asynchronously, so
                            // this method returns before any reply.
                            fragment.requestQueue.add(request);
                        }
                    }
                } else if (error != null) {
                    Log.e("EditProductFragment", "Crop error: ", error);
                    Toast.makeText(fragment.getContext(), "Cropping failed: " + error.getMessage(), 0).show();
                }
                return;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError event) {
        int kind = this.kind;
        EditProductFragment fragment = this.fragment;
        // Each branch logs the error and passes a fixed message to the fragment's showVolleyError.
        // Kinds not listed here, the product details request among them, fall to the last branch.
        switch (kind) {
            case 0: {
                Log.e("EditProductFragment", "Volley error updating product: " + event.toString(), event);
                fragment.showVolleyError(event, "Error updating product.");
                return;
            }
            case 2: {
                Log.e("EditProductFragment", "Volley error loading product images: " + event.toString(), event);
                fragment.showVolleyError(event, "Error loading product images.");
                ProductImagesAdapter adapter = fragment.imagesAdapter;
                if (adapter != null) {
                    // Like the failed reply in kind 1, a load error clears the image list.
                    adapter.updateImages(new ArrayList<>());
                }
                return;
            }
            case 7: {
                Log.e("EditProductFragment", "Volley error uploading image: " + event.toString(), event);
                fragment.showVolleyError(event, "Error uploading image.");
                return;
            }
            case 9: {
                Log.e("EditProductFragment", "Volley error deleting image: " + event.toString(), event);
                fragment.showVolleyError(event, "Error deleting image.");
                return;
            }
            case 10: {
                Log.e("EditProductFragment", "Volley error setting default image: " + event.toString(), event);
                fragment.showVolleyError(event, "Could not set default image.");
                return;
            }
            default: {
                Log.e("EditProductFragment", "Volley error loading product details: " + event.toString(), event);
                fragment.showVolleyError(event, "Error loading product details.");
                return;
            }
        }
    }
}
