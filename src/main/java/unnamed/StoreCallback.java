/*
 * Routes the store screen's callbacks from dialogs, fragment results, Volley responses and errors,
 * activity results, permission prompts and location lookups back into one MyStoreFragment. The
 * kind given to the constructor picks the branch in onFragmentResult, onResponse, onValue and
 * onErrorResponse, while confirmDeleteProduct, onProductSelected and onSuccess ignore it. Network
 * replies are parsed as JSON into the fragment's fields, product list and views, and many other
 * branches end in a fragment reload call or a short toast. onSuccess chains further work by
 * posting the store position with a new instance of kind 7 as its error handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.RequestBuilder;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.pelvalix.app.MainActivity;
import unnamed.Product;
import com.pelvalix.app.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreCallback implements ProductActionListener, Response.Listener, FragmentResultListener, ProductSelectionListener, OnSuccessListener, Response.ErrorListener, ValueListener {
    /**
     * Branch selector for the four switching methods; each method sends any kind it does not name
     * to its own default branch, so one value can mean different things per interface.
     */
    public final int kind;
    public final MyStoreFragment fragment;

    public StoreCallback(MyStoreFragment myStoreFragment, int kind) {
        this.kind = kind;
        this.fragment = myStoreFragment;
    }

    /**
     * Asks before deleting: the message names the product, the delete button hands the product to
     * a DialogActionListener, and Cancel has no listener, so it only closes the dialog.
     */
    @Override
    public void confirmDeleteProduct(Product product) {
        BaseFragment baseFragment = this.fragment;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseFragment.getContext());
        String string = baseFragment.getString(R.string.dialog_delete_product_title);
        AlertDialog.Builder dialogParams = dialogBuilder;
        dialogParams.setTitle(string);
        dialogParams.setMessage(baseFragment.getString(R.string.dialog_delete_product_msg, product.getProductName()));
        String string2 = baseFragment.getString(R.string.delete_button);
        DialogActionListener dialogActionListener = new DialogActionListener(baseFragment, 2, product);
        dialogParams.setPositiveButton(string2, dialogActionListener);
        dialogParams.setNegativeButton(baseFragment.getString(R.string.cancel_button), null);
        dialogBuilder.show();
    }

    /**
     * Opens the edit screen for the tapped product, passing only its id under "product_id" rather
     * than the Product object.
     */
    @Override
    public void onProductSelected(Product product) {
        int productId = product.getProductId();
        BaseFragment editProductFragment = new EditProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        editProductFragment.setArguments(bundle);
        MyStoreFragment myStoreFragment = this.fragment;
        FragmentManager fragmentManager = myStoreFragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, editProductFragment, null);
        // The back-stack entry lets Back return to the store screen instead of leaving it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * requestKey is ignored and the flag read depends on kind: kind 0 reloads products after
     * "saved", any other kind reloads storefront details after "storeSavedSuccess", and a missing
     * flag reads as false, so nothing reloads.
     */
    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        switch (this.kind) {
            case 0:
                MyStoreFragment myStoreFragment = this.fragment;
                if (bundle.getBoolean("saved", false)) {
                    myStoreFragment.loadProducts();
                }
                break;
            default:
                MyStoreFragment myStoreFragment2 = this.fragment;
                if (bundle.getBoolean("storeSavedSuccess", false)) {
                    myStoreFragment2.loadStorefrontDetails();
                }
                break;
        }
    }

    /**
     * Kind 2 handles the storefront reply, kind 3 the product list, and any other kind reloads the
     * fragment and then refetches storefront details.
     */
    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        switch (this.kind) {
            case 2:
                String storefrontResponse = (String) obj;
                final MyStoreFragment myStoreFragment = this.fragment;
                // Replies that arrive after the fragment stops being active are dropped before any
                // view is touched.
                if (myStoreFragment.isFragmentActive()) {
                    try {
                        JSONObject jSONObject = new JSONObject(storefrontResponse);
                        // A reply without success true changes nothing and logs nothing.
                        if (jSONObject.optBoolean("success", false)) {
                            String storefrontName = jSONObject.optString("storefront_name");
                            String storefrontDescription = jSONObject.optString("store_description");
                            String storefrontImageUrl = jSONObject.optString("storefront_image_url");
                            myStoreFragment.positionText = jSONObject.optString("position", "");
                            String str2 = myStoreFragment.positionText;
                            // Android's optString turns a JSON null into the text "null", so
                            // {"position":null} is mapped to an empty position here.
                            if (str2 != null && str2.equalsIgnoreCase("null")) {
                                myStoreFragment.positionText = "";
                            }
                            myStoreFragment.updatePositionLabel();
                            // All three fields empty means a store that was never set up: default
                            // name, welcome prompt, hidden position label (8 is View.GONE) and
                            // placeholder image.
                            if (storefrontName.isEmpty() && storefrontDescription.isEmpty() && (storefrontImageUrl == null || storefrontImageUrl.isEmpty())) {
                                String string = myStoreFragment.getString(R.string.welcome_new_store_owner_prompt);
                                myStoreFragment.storeNameView.setText(R.string.default_store_name);
                                myStoreFragment.storeDescriptionView.setText(string);
                                if (myStoreFragment.positionView != null) {
                                    myStoreFragment.positionView.setVisibility(8);
                                }
                                com.bumptech.glide.Glide.with(myStoreFragment).load(R.drawable.ic_store_placeholder_default).into(myStoreFragment.storefrontImage);
                            } else {
                                // Partial data falls back per field; for example, name "" with
                                // description "Shoes" shows the default name above "Shoes".
                                String storeName = storefrontName;
                                if (storeName.isEmpty()) {
                                    storeName = myStoreFragment.getString(R.string.default_store_name);
                                }
                                myStoreFragment.storeNameView.setText(storeName);
                                String description = storefrontDescription;
                                if (description.isEmpty()) {
                                    description = myStoreFragment.getString(R.string.welcome_new_store_owner_prompt);
                                }
                                myStoreFragment.storeDescriptionView.setText(description);
                                // The reply holds a path appended to storesUrl; with no path the
                                // image view keeps whatever it already shows.
                                if (storefrontImageUrl != null && !storefrontImageUrl.isEmpty()) {
                                    ((RequestBuilder) com.bumptech.glide.Glide.with(myStoreFragment).load(myStoreFragment.storesUrl + storefrontImageUrl).placeholder(R.drawable.ic_store_placeholder_default)).into(myStoreFragment.storefrontImage);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the views stay as they were.
                        Log.e("MyStoreFragment", "Error parsing storefront", e);
                    }
                }
                break;
            case 3:
                String productsResponse = (String) obj;
                MyStoreFragment myStoreFragment2 = this.fragment;
                if (myStoreFragment2.isFragmentActive()) {
                    try {
                        // Clearing first means a reply without success or without a products array
                        // still ends with an empty list handed to the adapter.
                        myStoreFragment2.products.clear();
                        JSONObject jSONObject2 = new JSONObject(productsResponse);
                        if (jSONObject2.optBoolean("success", false)) {
                            JSONArray productsArray = jSONObject2.optJSONArray("products");
                            if (productsArray != null) {
                                for (int i = 0; i < productsArray.length(); i++) {
                                    JSONObject jSONObject3 = productsArray.getJSONObject(i);
                                    // product_id, product_name, user_id, quantity and price are
                                    // read with get methods, which throw JSONException when
                                    // absent; the other fields fall back to 0 or an empty string.
                                    Product product = new Product(jSONObject3.getInt("product_id"), jSONObject3.getString("product_name"), jSONObject3.optInt("category_id"), jSONObject3.optInt("subcategory_id"), jSONObject3.optString("product_description"), jSONObject3.getInt("user_id"), jSONObject3.optString("owner_name"), jSONObject3.getInt("quantity"), jSONObject3.getDouble("price"), jSONObject3.optString("currency"), jSONObject3.optString("product_date"), jSONObject3.optString("image_filename"), 0, 0, 0, 0, 0);
                                    String position = jSONObject3.optString("position");
                                    // Same JSON-null-to-empty mapping as the storefront position.
                                    if (position != null && position.equalsIgnoreCase("null")) {
                                        position = "";
                                    }
                                    product.setPosition(position);
                                    myStoreFragment2.products.add(product);
                                }
                            }
                        }
                        // The adapter may not exist yet, in which case only the fragment's list is
                        // filled.
                        ProductAdapter productAdapter = myStoreFragment2.productsAdapter;
                        if (productAdapter != null) {
                            productAdapter.setProducts(myStoreFragment2.products);
                        }
                        // Called once the list is final, including when it ended up empty.
                        myStoreFragment2.updateProductsVisibility();
                    } catch (JSONException e2) {
                        Log.e("MyStoreFragment", "Error parsing products", e2);
                    }
                }
                break;
            default:
                // In the default handler the reply body is ignored; only its arrival matters.
                MyStoreFragment myStoreFragment3 = this.fragment;
                myStoreFragment3.reloadOnUiThread();
                myStoreFragment3.loadStorefrontDetails();
                break;
        }
    }

    /**
     * Kind 10 handles an activity result holding a picked uri, 11 a capture flag, 12 a crop
     * result, 13 the camera permission answer, and any other kind the location permission answer.
     */
    @Override // unnamed.ValueListener
    public void onValue(Object obj) {
        switch (this.kind) {
            case 10:
                ActivityResult activityResult = (ActivityResult) obj;
                MyStoreFragment myStoreFragment = this.fragment;
                // The cropper opens only when the result carries a data uri.
                if (myStoreFragment.isFragmentActive() && myStoreFragment.getContextOrNull() != null) {
                    int resultCode = activityResult.getResultCode();
                    Intent intent = activityResult.getData();
                    // Cancelling the picker yields a code other than RESULT_OK, so nothing
                    // happens.
                    if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                        myStoreFragment.openBannerCropper(intent.getData());
                    }
                }
                break;
            case 11:
                Boolean captured = (Boolean) obj;
                MyStoreFragment myStoreFragment2 = this.fragment;
                // The cropper opens only on true with a uri already held in viewModel.photoUri.
                if (myStoreFragment2.isFragmentActive() && myStoreFragment2.getContextOrNull() != null && captured.booleanValue() && myStoreFragment2.viewModel.photoUri != null) {
                    myStoreFragment2.openBannerCropper(myStoreFragment2.viewModel.photoUri);
                }
                break;
            case 12:
                CropImageView.CropResult cropResult = (CropImageView.CropResult) obj;
                MyStoreFragment myStoreFragment3 = this.fragment;
                Throwable th = cropResult.getError();
                // On the success path, a null content uri or a null bitmap ends silently.
                if (th == null) {
                    Uri uri = cropResult.getUriContent();
                    if (uri != null) {
                        try {
                            // loadRotatedBitmap can throw IOException; that case falls back to
                            // reloadOnUiThread instead of a toast.
                            Bitmap bitmap = myStoreFragment3.loadRotatedBitmap(uri);
                            if (bitmap != null) {
                                String string = myStoreFragment3.getString(R.string.msg_preparing_image);
                                FragmentActivity activityOrNull = myStoreFragment3.getActivityOrNull();
                                if (activityOrNull != null) {
                                    // The progress text is posted to the UI thread and skipped if
                                    // the fragment has no activity, while ImageProcessingTask runs
                                    // on a new background thread, keeping that work off the main
                                    // thread.
                                    activityOrNull.runOnUiThread(new ShowProgressTask(myStoreFragment3, string, true));
                                }
                                new Thread(new ImageProcessingTask(myStoreFragment3, bitmap, 0)).start();
                            }
                        } catch (IOException unused) {
                            myStoreFragment3.reloadOnUiThread();
                        }
                    }
                } else if (th != null) {
                    Log.e("MyStoreFragment", "Crop error: ", th);
                    // Duration 0 is Toast.LENGTH_SHORT; the message appends the crop error's own
                    // text.
                    Toast.makeText(myStoreFragment3.getContextOrNull(), "Cropping failed: " + th.getMessage(), 0).show();
                }
                break;
            case 13:
                Boolean bool2 = (Boolean) obj;
                MyStoreFragment myStoreFragment4 = this.fragment;
                // Granted opens the camera; denied shows a short toast and nothing else.
                if (bool2.booleanValue()) {
                    myStoreFragment4.launchCamera();
                } else {
                    Toast.makeText(myStoreFragment4.getContextOrNull(), myStoreFragment4.getString(R.string.camera_permission_denied), 0).show();
                }
                break;
            default:
                Boolean bool3 = (Boolean) obj;
                MyStoreFragment myStoreFragment5 = this.fragment;
                // Same shape for location: granted requests a location, denied shows a short
                // toast.
                if (bool3.booleanValue()) {
                    myStoreFragment5.requestLocation();
                } else {
                    Toast.makeText(myStoreFragment5.getContextOrNull(), myStoreFragment5.getString(R.string.error_location_denied), 0).show();
                }
                break;
        }
    }

    /**
     * A null location gets a long toast, since duration 1 is Toast.LENGTH_LONG.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        Location location = (Location) obj;
        MyStoreFragment myStoreFragment = this.fragment;
        if (location != null) {
            // The position is "latitude,longitude"; for example, 52.5 and 13.4 become "52.5,13.4".
            String position = location.getLatitude() + "," + location.getLongitude();
            // Without an API client or a positive user id, the position is dropped silently.
            if (myStoreFragment.storeApiClient != null && MainActivity.userId > 0) {
                HashMap map = new HashMap();
                map.put("user_id", String.valueOf(MainActivity.userId));
                map.put("position", position);
                // Success goes to LocationUpdateListener with the same position string; failure
                // goes to a new StoreCallback of kind 7, whose onErrorResponse shows the network
                // error toast.
                myStoreFragment.storeApiClient.postData(myStoreFragment.storeApiClient.buildUrl("app_v1.0.24_php/update_store_position.php"), map, new LocationUpdateListener(myStoreFragment, 5, position), new StoreCallback(myStoreFragment, 7));
            }
        } else {
            Toast.makeText(myStoreFragment.getContextOrNull(), myStoreFragment.getString(R.string.no_location_set), 1).show();
        }
    }

    /**
     * Kind 7 errors, from the position update, show a short network toast; any other kind calls
     * reloadOnUiThread.
     */
    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError event) {
        switch (this.kind) {
            case 7:
                Toast.makeText(this.fragment.getContextOrNull(), this.fragment.getString(R.string.error_network), 0).show();
                break;
            default:
                MyStoreFragment myStoreFragment = this.fragment;
                myStoreFragment.reloadOnUiThread();
                break;
        }
    }
}
