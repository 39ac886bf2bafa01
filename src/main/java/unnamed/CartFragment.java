/*
 * Each time the view is created, loadCart reads the stored cart, reserves one slot per item in
 * loadedProducts and sends one get_product_details request per item. Every reply or error counts
 * pendingRequests down and fills its slot on success. It then rebuilds cartProducts from the
 * non-null slots and refreshes the adapter and the visibility of the spinner, the empty text and
 * the list. Removing a product updates storage and clears its slots the same way, and replies that
 * arrive once getView is null are ignored.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cart tab's screen (bottom navigation). The cart itself is kept on the device by Utils
 * (product ids and quantities); each product's name, price and picture are asked from the server
 * (get_product_details) every time the screen opens. The remove icon of a card takes the product
 * out of the stored cart and out of the list.
 */
public class CartFragment extends BaseFragment implements ProductAdapter.OnRemoveProductListener {
    private static final String TAG = "CartFragment";

    public RecyclerView recyclerView;
    public TextView emptyCartText;
    public ProgressBar progressBar;
    public ProductAdapter adapter;
    public ApiClient apiClient;
    /** Shared with the adapter; rebuilt in cart order from loadedProducts as the replies arrive. */
    public final ArrayList<Product> cartProducts = new ArrayList<>();
    /** One slot per stored cart item, in cart order; null until (or unless) its details arrive. */
    public Product[] loadedProducts = new Product[0];
    /** Details requests that have not answered yet. */
    public int pendingRequests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewCart);
        emptyCartText = view.findViewById(R.id.textViewEmptyCart);
        progressBar = view.findViewById(R.id.progressBarCart);

        // The adapter must exist before loadCart, which notifies it; it shares cartProducts and
        // reports removals back to this fragment.
        adapter = new ProductAdapter(cartProducts, requireContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        apiClient = new ApiClient(requireContext());
        loadCart();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.title_cart), false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateViews tests progressBar for null, so clearing it turns later view updates into
        // no-ops once the view is gone.
        recyclerView = null;
        emptyCartText = null;
        progressBar = null;
    }

    /** Reads the stored cart and asks the server for the details of each of its products. */
    public void loadCart() {
        JSONArray items = Utils.INSTANCE.getCartItems(requireContext());
        // Cleared first so a reload doesn't briefly show the previous products.
        cartProducts.clear();
        adapter.notifyDataSetChanged();
        loadedProducts = new Product[items.length()];
        // Every item is counted up front, and each skipped entry, reply or error counts it down,
        // so the spinner hides exactly when the last answer is in.
        pendingRequests = items.length();
        updateViews();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // An entry that is not a JSON object has no product id, so its slot stays null.
            if (item == null) {
                pendingRequests--;
                continue;
            }
            final int slot = i;
            // A missing product_id becomes 0 and is still requested.
            final int productId = item.optInt("product_id");
            String url = apiClient.buildUrl(getString(R.string.api_path_get_product_details)) + "?product_id=" + productId;
            // The slot travels with the callbacks, so out-of-order replies still land in cart
            // order. For cart ids [7, 3], if 3 answers first the slots are [null, P3] and the list
            // shows P3; when 7 arrives they become [P7, P3].
            apiClient.getData(url,
                    response -> onProductDetails(slot, productId, (String) response),
                    error -> onProductError(productId, error));
        }
        // If every entry was skipped, pendingRequests is 0 here and this shows the empty text; an
        // empty cart reaches the same state without entering the loop.
        updateViews();
    }

    /**
     * A get_product_details reply: {error: false, product: {product_id, product_name, price,
     * currency, quantity, image_filename, ...}}. The product takes its slot in cart order.
     */
    public void onProductDetails(int slot, int productId, String response) {
        // Replies that arrive after the view is gone are ignored.
        if (getView() == null) return;
        // Counted down even when the reply is unusable, so the spinner can still end.
        pendingRequests--;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject product = json.optJSONObject("product");
            // A reply with no error field counts as a failure; the slot stays null and the product
            // is left out.
            if (json.optBoolean("error", true) || product == null) {
                Log.w(TAG, "No details for cart product " + productId + ": " + json.optString("message"));
            } else {
                // Missing fields fall back to defaults: quantity -1, price 0.0, currency DZD,
                // other numbers 0 and strings empty.
                loadedProducts[slot] = new Product(product.optInt("product_id", productId), product.optString("product_name"),
                        product.optInt("category_id"), product.optInt("subcategory_id"), product.optString("product_description"),
                        product.optInt("owner_id"), product.optString("owner_name"), product.optInt("quantity", -1),
                        product.optDouble("price", 0.0), product.optString("currency", "DZD"), product.optString("product_date"),
                        product.optString("image_filename"), product.optInt("like_count"), product.optInt("unlike_count"),
                        product.optInt("share_count"), product.optInt("view_count"), 0);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing the details of cart product " + productId, e);
        }
        showLoadedProducts();
    }

    public void onProductError(int productId, VolleyError error) {
        if (getView() == null) return;
        pendingRequests--;
        Log.e(TAG, "Cannot load cart product " + productId + ": " + NetworkErrors.describe(error));
        // One toast is shown for each product that failed to load, naming its id.
        Toast.makeText(requireContext(), getString(R.string.cart_load_error, productId), Toast.LENGTH_SHORT).show();
        showLoadedProducts();
    }

    private void showLoadedProducts() {
        // Rebuilt from the slots each time; null slots, whether failed or still pending, are
        // skipped.
        cartProducts.clear();
        for (Product product : loadedProducts) {
            if (product != null) {
                cartProducts.add(product);
            }
        }
        adapter.notifyDataSetChanged();
        updateViews();
    }

    /** The spinner shows while details are on their way; the empty text once nothing is left to show. */
    private void updateViews() {
        if (progressBar == null) return;
        // With one request pending and two products already loaded, the spinner and the list are
        // both visible; the empty text appears only once nothing is pending and the list is empty.
        boolean loading = pendingRequests > 0;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        emptyCartText.setVisibility(!loading && cartProducts.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(cartProducts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRemoveProduct(Product product) {
        Utils.INSTANCE.removeFromCart(requireContext(), product.getProductId());
        // Every slot with that id is cleared, so a product stored twice disappears entirely.
        for (int i = 0; i < loadedProducts.length; i++) {
            if (loadedProducts[i] != null && loadedProducts[i].getProductId() == product.getProductId()) {
                loadedProducts[i] = null;
            }
        }
        showLoadedProducts();
        Toast.makeText(requireContext(), getString(R.string.cart_removed, product.getProductName()), Toast.LENGTH_SHORT).show();
    }
}
