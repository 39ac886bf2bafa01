/*
 * Fetches the four home sections from one endpoint, with one request per section, and each reply
 * fills its own LiveData list and loading flag. init must run first: until it does, every load
 * call returns without doing anything. load skips a section whose request is still running and,
 * unless forced, a section that already has a list. All four sections share a single error
 * message, so the latest failure overwrites any earlier one. The static parseProducts turns the
 * reply's "products" array into Product objects and is public, so the same JSON rows can be parsed
 * elsewhere.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelvalix.app.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the four home lists from get_home_products.php and publishes them, each with its own
 * loading flag, plus the last error message. The lists stay here while the home view is rebuilt,
 * so coming back to Home does not load them again; refreshAllData does.
 */
public class HomeViewModel extends ViewModel {

    /**
     * These values are sent as the "section" query parameter and also appear in the log lines of
     * each request.
     */
    public static final String SECTION_FEATURED = "featured";
    public static final String SECTION_NEW = "new";
    public static final String SECTION_BEST = "best";
    public static final String SECTION_ALL = "all";

    private final MutableLiveData<List<Product>> featuredProducts = new MutableLiveData<>();
    private final MutableLiveData<List<Product>> newProducts = new MutableLiveData<>();
    private final MutableLiveData<List<Product>> bestSellers = new MutableLiveData<>();
    private final MutableLiveData<List<Product>> allProducts = new MutableLiveData<>();
    /**
     * The flags start false so that the busy check in load does not skip the very first request.
     */
    private final MutableLiveData<Boolean> loadingFeatured = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingNew = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingBest = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingAll = new MutableLiveData<>(false);
    /**
     * One error slot serves all four sections, and a later success does not clear it.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Stays null until init runs, and load does nothing while it is null.
     */
    private RequestQueue requestQueue;

    /** Keeps only the application context, which outlives the fragment. */
    public void init(Context context) {
        // A second init call keeps the first queue, so re-creating the fragment does not build
        // another one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public LiveData<List<Product>> getFeaturedProducts() {
        return featuredProducts;
    }

    public LiveData<List<Product>> getNewProducts() {
        return newProducts;
    }

    public LiveData<List<Product>> getBestSellers() {
        return bestSellers;
    }

    public LiveData<List<Product>> getAllProducts() {
        return allProducts;
    }

    public LiveData<Boolean> getLoadingFeatured() {
        return loadingFeatured;
    }

    public LiveData<Boolean> getLoadingNew() {
        return loadingNew;
    }

    public LiveData<Boolean> getLoadingBest() {
        return loadingBest;
    }

    public LiveData<Boolean> getLoadingAll() {
        return loadingAll;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    // The home screen shows at most 3 featured, 6 new and 6 best-selling products.
    public void loadFeatured(String baseUrl) {
        load(baseUrl, SECTION_FEATURED, 3, featuredProducts, loadingFeatured, false);
    }

    public void loadNew(String baseUrl) {
        load(baseUrl, SECTION_NEW, 6, newProducts, loadingNew, false);
    }

    public void loadBest(String baseUrl) {
        load(baseUrl, SECTION_BEST, 6, bestSellers, loadingBest, false);
    }

    public void loadAll(String baseUrl) {
        load(baseUrl, SECTION_ALL, 0, allProducts, loadingAll, false);
    }

    /** Loads all four lists again, even those already loaded. */
    public void refreshAllData(String baseUrl) {
        // force only bypasses the already-loaded check. A section whose request is still running
        // is not asked again, so its refresh is skipped.
        load(baseUrl, SECTION_FEATURED, 3, featuredProducts, loadingFeatured, true);
        load(baseUrl, SECTION_NEW, 6, newProducts, loadingNew, true);
        load(baseUrl, SECTION_BEST, 6, bestSellers, loadingBest, true);
        load(baseUrl, SECTION_ALL, 0, allProducts, loadingAll, true);
    }

    /**
     * GET get_home_products.php?section=&limit=&user_id= (limit 0 = no limit; user_id gives each
     * product the current user's vote). The reply is {"success", "products": [...], "message"}.
     * Skipped while the same list is loading, and for a list already loaded unless forced.
     */
    private void load(String baseUrl, String section, int limit, MutableLiveData<List<Product>> target,
                      MutableLiveData<Boolean> loading, boolean force) {
        if (requestQueue == null || Boolean.TRUE.equals(loading.getValue())) return;
        // A non-null list means an earlier successful load, even if that list was empty. A failed
        // load leaves it null, so the next plain call tries again.
        if (!force && target.getValue() != null) return;
        // For example, section "new" with limit 6 gives
        // ...get_home_products.php?section=new&limit=6&user_id= followed by the id MainActivity
        // holds at call time.
        String url = baseUrl + "app_v1.0.24_php/get_home_products.php?section=" + section
                + "&limit=" + limit + "&user_id=" + MainActivity.userId;
        Log.d("HomeViewModel", "Loading home section " + section + ": " + url);
        // setValue must run on the main thread, so load must be called from it; Volley delivers
        // the handlers below on the main thread too.
        loading.setValue(true);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // A false or missing "success" keeps the previous list and only sets the error
            // message.
            if (response.optBoolean("success", false)) {
                target.setValue(parseProducts(response.optJSONArray("products")));
            } else {
                errorMessage.setValue(response.optString("message", "Could not load products."));
            }
            // The flag is cleared after the list is set, so observers see the new list before
            // loading turns false.
            loading.setValue(false);
        }, error -> {
            Log.e("HomeViewModel", "Loading home section " + section + " failed", error);
            // Every network failure gets the same fixed text, and the error's own message only
            // goes to the log.
            errorMessage.setValue("Network error while loading products.");
            loading.setValue(false);
        });
        requestQueue.add(request);
    }

    /**
     * Each row has the fields of the other product lists: product_id, product_name, category_id,
     * subcategory_id, product_description, user_id, owner_name, quantity, price, currency,
     * product_date, image_filename, like_count, unlike_count, share_count, view_count,
     * currentUserVoteStatus and position. Rows without a product id are skipped.
     */
    public static List<Product> parseProducts(JSONArray array) {
        List<Product> products = new ArrayList<>();
        // A reply without "products" gives an empty list, which still counts as loaded and is not
        // requested again without force.
        if (array == null) return products;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects, and ids that are missing, zero or negative, are
            // dropped. For example, [{"product_id":0},{"product_id":7}] yields one product.
            if (item == null || item.optInt("product_id", 0) <= 0) continue;
            Product product = new Product(
                    item.optInt("product_id"),
                    item.optString("product_name", ""),
                    item.optInt("category_id", 0),
                    item.optInt("subcategory_id", 0),
                    item.optString("product_description", ""),
                    item.optInt("user_id", 0),
                    item.optString("owner_name", ""),
                    item.optInt("quantity", 0),
                    item.optDouble("price", 0.0),
                    item.optString("currency", "DZD"),
                    item.optString("product_date", ""),
                    item.optString("image_filename", ""),
                    item.optInt("like_count", 0),
                    item.optInt("unlike_count", 0),
                    item.optInt("share_count", 0),
                    item.optInt("view_count", 0),
                    item.optInt("currentUserVoteStatus", 0));
            // A JSON null reads back as the text "null" through optString, so it is turned into an
            // empty string, as is any casing of "null".
            String position = item.optString("position", "");
            product.setPosition("null".equalsIgnoreCase(position) ? "" : position);
            products.add(product);
        }
        return products;
    }
}
