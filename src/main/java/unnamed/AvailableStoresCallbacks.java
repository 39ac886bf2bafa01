/*
 * Handles every result that feeds the store list screen. One object serves as the Volley response
 * and error listener for the available-stores request, as the failure listener for a location
 * lookup, and as the button listener that opens a store on the radar view. Each callback reports
 * back into the owning StoreListFragment, hiding its progress bar and switching between the
 * RecyclerView and the empty-message text. The fragment's stores list is the shared state: a
 * successful parse fills it, and each failure of the stores request leaves it empty.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AvailableStoresCallbacks implements Response.Listener, Response.ErrorListener, OnFailureListener, StoreMapButtonListener {
    public final StoreListFragment fragment;

    public AvailableStoresCallbacks(StoreListFragment storeListFragment) {
        this.fragment = storeListFragment;
    }

    @Override
    public void onStoreSelected(Store store) {
        // Only the chosen store goes to the radar, with an empty first list. Navigation happens
        // only when the fragment is hosted by MainActivity; otherwise the click does nothing.
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        RadarFragment radarFragment = RadarFragment.newInstance(new ArrayList<>(), stores);
        StoreListFragment storeListFragment = this.fragment;
        if (storeListFragment.getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) storeListFragment.getActivity();
            mainActivity.showFragment(radarFragment, true);
            mainActivity.selectBottomNavItem(R.id.menu_radar);
        }
    }

    @Override
    public void onFailure(Exception e) {
        StoreListFragment storeListFragment = this.fragment;
        // Skips all UI work once the fragment is detached, since getString throws when the
        // fragment is not attached. Toast duration 0 is Toast.LENGTH_SHORT.
        if (storeListFragment.isAdded()) {
            View view = storeListFragment.progressBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            Log.e("StoreFragment", "Error getting location", e);
            Toast.makeText(storeListFragment.getContext(), storeListFragment.getString(R.string.error_location_retrieve) + ": " + e.getMessage(), 0).show();
        }
    }

    @Override
    public void onResponse(Object response) {
        String body = (String) response;
        StoreListFragment storeListFragment = this.fragment;
        // A response that arrives after the fragment is detached is dropped without touching views
        // or the list.
        if (!storeListFragment.isAdded() || storeListFragment.getContext() == null) {
            return;
        }
        View view = storeListFragment.progressBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        Log.d("StoreFragment", "Available Stores Response: " + body);
        try {
            JSONObject json = new JSONObject(body);
            // Clearing before any branch means stores from an earlier response never survive a new
            // one, whatever its outcome.
            storeListFragment.stores.clear();
            if (json.optBoolean("success", false)) {
                JSONArray storesArray = json.optJSONArray("stores");
                // A success with a missing or empty stores array shows the server's message,
                // falling back to the no_stores_available string.
                if (storesArray == null || storesArray.length() <= 0) {
                    String message = json.optString("message", storeListFragment.getString(R.string.no_stores_available));
                    TextView textView = storeListFragment.emptyMessageView;
                    if (textView != null) {
                        textView.setText(message);
                        storeListFragment.emptyMessageView.setVisibility(View.VISIBLE);
                    }
                    if (storeListFragment.recyclerView != null) {
                        storeListFragment.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < storesArray.length(); i++) {
                        JSONObject storeJson = storesArray.getJSONObject(i);
                        // getString and getInt throw on a missing store_name_from_api or User_ID.
                        // That sends control to the catch block, which clears any stores already
                        // added from this response. The optional fields fall back to null or 0.0.
                        String name = storeJson.getString("store_name_from_api");
                        int userId = storeJson.getInt("User_ID");
                        Store store = new Store(name, storeJson.optString("storefront_image_name", null), userId);
                        store.position = storeJson.optString("position", null);
                        store.bestRatio = storeJson.optDouble("best_ratio", 0.0d);
                        storeListFragment.stores.add(store);
                    }
                    if (storeListFragment.recyclerView != null) {
                        storeListFragment.recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (storeListFragment.emptyMessageView != null) {
                        storeListFragment.emptyMessageView.setVisibility(View.GONE);
                    }
                }
            } else {
                String message = json.optString("message", storeListFragment.getString(R.string.failed_to_load_stores));
                Log.e("StoreFragment", "API Error fetching available stores: " + message);
                if (storeListFragment.emptyMessageView != null) {
                    storeListFragment.emptyMessageView.setText(message);
                    storeListFragment.emptyMessageView.setVisibility(View.VISIBLE);
                }
                if (storeListFragment.recyclerView != null) {
                    storeListFragment.recyclerView.setVisibility(View.GONE);
                }
            }
            StoreAdapter storeAdapter = storeListFragment.adapter;
            if (storeAdapter != null) {
                // An empty list is handed to the adapter directly, while a filled one goes through
                // sortByRating instead.
                if (storeListFragment.stores.isEmpty()) {
                    storeAdapter.setStores(storeListFragment.stores);
                } else {
                    storeListFragment.sortByRating();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a store entry without a required field, ends here and shows
            // error_parsing_data in place of the list.
            Log.e("StoreFragment", "JSON parsing error in fetchAvailableStores: " + e.getMessage(), e);
            if (storeListFragment.emptyMessageView != null) {
                storeListFragment.emptyMessageView.setText(R.string.error_parsing_data);
                storeListFragment.emptyMessageView.setVisibility(View.VISIBLE);
            }
            if (storeListFragment.recyclerView != null) {
                storeListFragment.recyclerView.setVisibility(View.GONE);
            }
            storeListFragment.stores.clear();
            if (storeListFragment.adapter != null) {
                storeListFragment.adapter.setStores(storeListFragment.stores);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError event) {
        StoreListFragment storeListFragment = this.fragment;
        if (!storeListFragment.isAdded() || storeListFragment.getContext() == null) {
            return;
        }
        View view = storeListFragment.progressBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // NetworkErrors.describe turns the Volley error into the text that is logged with the
        // stack trace and shown after error_network_generic.
        String message = NetworkErrors.describe(event);
        Log.e("StoreFragment", "Volley error in fetchAvailableStores: ".concat(message), event);
        TextView textView = storeListFragment.emptyMessageView;
        if (textView != null) {
            textView.setText(storeListFragment.getString(R.string.error_network_generic) + ": " + message);
            storeListFragment.emptyMessageView.setVisibility(View.VISIBLE);
        }
        if (storeListFragment.recyclerView != null) {
            storeListFragment.recyclerView.setVisibility(View.GONE);
        }
        // As on the parse-error path, a network failure empties the fragment's list and hands that
        // emptied list to the adapter.
        storeListFragment.stores.clear();
        StoreAdapter storeAdapter = storeListFragment.adapter;
        if (storeAdapter != null) {
            storeAdapter.setStores(storeListFragment.stores);
        }
    }
}
