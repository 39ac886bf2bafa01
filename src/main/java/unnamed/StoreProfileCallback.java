/*
 * Receives Volley replies and list events for a store profile screen and writes the results
 * straight into the fragment's fields and views. A details instance fills name, description,
 * banner, position button and owner, while a products instance rebuilds productList and hands it
 * to the adapter. Handled replies end in onLoadingFinished, with (true, false) from the details
 * path and (false, true) from the products path, so the fragment can tell which load completed.
 * Product clicks open a details screen and radar requests switch the host activity to a radar view
 * of one product.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.pelvalix.app.MainActivity;
import unnamed.Product;
import com.pelvalix.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type value picks the branch. In onResponse, 0 handles store details and any other value
 * handles the product list. In onErrorResponse, 1 handles store details and any other value handles
 * products.
 */
public final class StoreProfileCallback implements Response.Listener, Response.ErrorListener, ProductSelectionListener, ProductRadarListener {
    /**
     * Fragment read and mutated by every callback; its views may be null, so each view access is
     * checked first.
     */
    public final StoreProfileFragment fragment;
    public final int type;
    public StoreProfileCallback(StoreProfileFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onProductSelected(Product product) {
        StoreProfileFragment fragment = this.fragment;
        // Ignores clicks once the fragment is detached or has no context, and null products, so no
        // transaction starts on a detached fragment.
        if (!fragment.isAdded() || fragment.getContext() == null || product == null) return;
        ProductDetailsFragment detailsFragment = ProductDetailsFragment.newInstance(product.getProductId(), -1, false);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps the store profile in the container beneath the details screen, and the named
        // back-stack entry lets Back remove the details and reveal it again.
        transaction.add(R.id.fragmentContainer, detailsFragment, null);
        transaction.addToBackStack("StoreProfileFragment_to_Detail");
        transaction.commit();
    }

    @Override
    public void onResponse(Object response) {
        StoreProfileFragment fragment = this.fragment;
        // The cast assumes the request delivers its body as a String.
        String responseStr = (String) response;

        switch (this.type) {
            case 0:
                // Replies arriving after the fragment is detached are dropped entirely, including
                // the onLoadingFinished call in finally.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    Log.d("StoreProfileFragment", "Full Store Details Response: " + responseStr);
                    try {
                        JSONObject jsonResponse = new JSONObject(responseStr);
                        if (jsonResponse.optBoolean("success")) {
                            // Missing storefront_name falls back to the fragment's own name; the
                            // view and toolbar only change when the text differs from what is
                            // shown.
                            String fetchedStoreName = jsonResponse.optString("storefront_name", fragment.storeName);
                            if (fragment.storeNameTextView != null && !fetchedStoreName.equals(fragment.storeNameTextView.getText().toString())) {
                                fragment.storeNameTextView.setText(fetchedStoreName);
                                if (fragment.getActivity() instanceof MainActivity) {
                                    ((MainActivity) fragment.getActivity()).configureToolbar(fetchedStoreName, true);
                                }
                            }

                            String description = jsonResponse.optString("store_description", "");
                            if (fragment.storeDescriptionTextView != null) {
                                fragment.storeDescriptionTextView.setText(description);
                                // An empty or missing description hides the text view instead of
                                // leaving a blank gap.
                                fragment.storeDescriptionTextView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
                            }

                            String filename = jsonResponse.optString("storefront_image_url");
                            // A missing key gives an empty string, and the literal text null is
                            // treated the same, so both fall back to the filename the fragment
                            // already held.
                            if (filename == null || filename.isEmpty() || filename.equalsIgnoreCase("null")) {
                                filename = fragment.storeImageFilename;
                            }

                            Log.d("StoreProfileFragment", "Attempting to load image. Filename: " + filename + ", ImageView null? " + (fragment.storeBannerImageView == null));
                            // The URL is imageBaseUrl with the filename appended, e.g. base B/ and
                            // shop.png give B/shop.png; the placeholder shows while loading and
                            // the error drawable if loading fails.
                            if (fragment.storeBannerImageView != null && filename != null && !filename.isEmpty() && !filename.equalsIgnoreCase("null")) {
                                String fullImageUrl = fragment.imageBaseUrl + filename;
                                Log.d("StoreProfileFragment", "Loading fetched store banner: " + fullImageUrl);
                                if (fragment.getContext() != null) {
                                    // Glide.with(fragment) ties the request to the fragment's
                                    // lifecycle.
                                    Glide.with(fragment)
                                        .load(fullImageUrl)
                                        .placeholder(R.drawable.ic_store_placeholder_default)
                                        .error(R.drawable.ic_store_placeholder_error)
                                        .into(fragment.storeBannerImageView);
                                }
                            }

                            // The literal text null is normalised to an empty string so later
                            // checks treat it as no position.
                            fragment.storePosition = jsonResponse.optString("position", "");
                            if (fragment.storePosition != null && fragment.storePosition.equalsIgnoreCase("null")) {
                                fragment.storePosition = "";
                            }
                            Log.d("StoreProfileFragment", "Parsed Store Position: [" + fragment.storePosition + "]");

                            if (fragment.findPositionButton != null) {
                                fragment.findPositionButton.setVisibility(View.VISIBLE);
                                // The button stays visible either way; a blank position such as "
                                // " disables it at half opacity with the no-location text.
                                if (fragment.storePosition == null || fragment.storePosition.trim().isEmpty() || "null".equalsIgnoreCase(fragment.storePosition)) {
                                    fragment.findPositionButton.setEnabled(false);
                                    fragment.findPositionButton.setAlpha(0.5f);
                                    fragment.findPositionButton.setText(fragment.getString(R.string.no_location_set));
                                    Log.d("StoreProfileFragment", "Disabling Find Position button (No location).");
                                } else {
                                    fragment.findPositionButton.setEnabled(true);
                                    fragment.findPositionButton.setAlpha(1.0f);
                                    fragment.findPositionButton.setText(R.string.find_position);
                                    Log.d("StoreProfileFragment", "Enabling Find Position button (Location found).");
                                }
                            }

                            fragment.ownerDisplayName = jsonResponse.optString("owner_display_name", fragment.getString(R.string.seller));
                            // ownerId becomes 0 when owner_actual_id is missing or not numeric.
                            fragment.ownerId = jsonResponse.optInt("owner_actual_id", 0);
                            if (fragment.ownerNameTextView != null) {
                                fragment.ownerNameTextView.setText(fragment.ownerDisplayName);
                                // The owner row is shown only for a non-empty name, e.g. an empty
                                // owner_display_name hides it.
                                if (fragment.ownerContainer != null && !fragment.ownerDisplayName.isEmpty()) {
                                    fragment.ownerContainer.setVisibility(View.VISIBLE);
                                } else if (fragment.ownerContainer != null) {
                                    fragment.ownerContainer.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // success false shows the server's message and leaves the current
                            // views untouched.
                            fragment.showError("Failed to load store details: " + jsonResponse.optString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e("StoreProfileFragment", "JSON parsing error for store details: " + e.getMessage());
                        fragment.showError("Error parsing store data.");
                    } finally {
                        // Runs after success, server failure and parse errors alike, marking the
                        // details load as done.
                        fragment.onLoadingFinished(true, false);
                    }
                }
                break;

            default:
                if (fragment.isAdded() && fragment.getContext() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(responseStr);
                        // Clears before parsing so a reload replaces rather than appends; if
                        // parsing stops midway the list keeps only the products read so far.
                        fragment.productList.clear();
                        if (jsonResponse.optBoolean("success", false)) {
                            JSONArray productsArray = jsonResponse.optJSONArray("products");
                            if (productsArray != null && productsArray.length() > 0) {
                                for (int i = 0; i < productsArray.length(); i++) {
                                    // product_id, product_name, user_id, quantity and price are
                                    // required: getInt, getString and getDouble throw on a missing
                                    // key, which sends the whole reply to the catch block; other
                                    // fields take defaults.
                                    JSONObject productObj = productsArray.getJSONObject(i);
                                    fragment.productList.add(
                                        new Product(
                                            productObj.getInt("product_id"),
                                            productObj.getString("product_name"),
                                            productObj.optInt("category_id", 0),
                                            productObj.optInt("subcategory_id", 0),
                                            productObj.optString("product_description", ""),
                                            productObj.getInt("user_id"),
                                            productObj.optString("owner_name"),
                                            productObj.getInt("quantity"),
                                            productObj.getDouble("price"),
                                            productObj.optString("currency", ""),
                                            productObj.optString("product_date", ""),
                                            productObj.optString("image_filename", null),
                                            productObj.optInt("like_count", 0),
                                            productObj.optInt("unlike_count", 0),
                                            productObj.optInt("share_count", 0),
                                            productObj.optInt("view_count", 0),
                                            productObj.optInt("currentUserVoteStatus", 0)
                                        )
                                    );
                                    // Each product stands at its store's position, which the radar marks, as in
                                    // My store's list.
                                    String position = productObj.optString("position");
                                    // The last list entry is the product just added, so the
                                    // position lands on the right item; the text null becomes
                                    // empty.
                                    fragment.productList.get(fragment.productList.size() - 1).setPosition("null".equalsIgnoreCase(position) ? "" : position);
                                }
                                // A non-empty array shows the list and hides the empty text; a
                                // missing or empty array shows the no-products text instead.
                                if (fragment.productsRecyclerView != null) fragment.productsRecyclerView.setVisibility(View.VISIBLE);
                                if (fragment.emptyProductsTextView != null) fragment.emptyProductsTextView.setVisibility(View.GONE);
                            } else {
                                if (fragment.emptyProductsTextView != null && fragment.getContext() != null) {
                                    fragment.emptyProductsTextView.setText(fragment.getString(R.string.this_store_has_no_products));
                                    fragment.emptyProductsTextView.setVisibility(View.VISIBLE);
                                }
                                if (fragment.productsRecyclerView != null) fragment.productsRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // success false shows the server's message, or the localized
                            // failed-to-load text when the reply has none.
                            String errorMessage = jsonResponse.optString("message", fragment.getString(R.string.failed_to_load_products));
                            if (fragment.emptyProductsTextView != null && fragment.getContext() != null) {
                                fragment.emptyProductsTextView.setText(errorMessage);
                                fragment.emptyProductsTextView.setVisibility(View.VISIBLE);
                            }
                            if (fragment.productsRecyclerView != null) fragment.productsRecyclerView.setVisibility(View.GONE);
                        }
                        // The adapter receives the list on every parsed reply, so an empty result
                        // is passed on as well.
                        if (fragment.productAdapter != null) {
                            fragment.productAdapter.setProducts(fragment.productList);
                        }
                    } catch (JSONException e) {
                        // A malformed reply shows the failed-to-load text instead of a partial list.
                        if (fragment.emptyProductsTextView != null && fragment.getContext() != null) {
                            fragment.emptyProductsTextView.setText(fragment.getString(R.string.failed_to_load_products));
                            fragment.emptyProductsTextView.setVisibility(View.VISIBLE);
                        }
                        if (fragment.productsRecyclerView != null) fragment.productsRecyclerView.setVisibility(View.GONE);
                    } finally {
                        // Runs after every handled reply, including parse errors, marking the
                        // product load as done.
                        fragment.onLoadingFinished(false, true);
                    }
                }
                break;
        }
    }

    @Override
    public void showProductOnRadar(Product product) {
        // Wraps the one product in a list and passes an empty second list, so the radar receives
        // just this product.
        ArrayList<Product> singleProductList = new ArrayList<>();
        singleProductList.add(product);
        RadarFragment radarFragment = RadarFragment.newInstance(singleProductList, new ArrayList<>());
        StoreProfileFragment fragment = this.fragment;
        // Navigation happens only under MainActivity; the radar fragment is built either way, then
        // the bottom bar is moved to the radar item to match the shown screen.
        if (fragment.getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.showFragment(radarFragment, true);
            mainActivity.selectBottomNavItem(R.id.menu_radar);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StoreProfileFragment fragment = this.fragment;

        switch (this.type) {
            case 1:
                // Store-detail errors show a network message and finish the details load, but only
                // while the fragment is attached.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    Log.e("StoreProfileFragment", "Volley error fetching store details: " + error.toString());
                    fragment.showError("Network error loading store details.");
                    fragment.onLoadingFinished(true, false);
                }
                break;
            
            default:
                // Product errors finish the product load without the attached check the details
                // branch uses.
                fragment.onLoadingFinished(false, true);
                break;
        }
    }
}
