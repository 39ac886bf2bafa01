/*
 * Shows one store owner's products. onCreate reads the owner id from the arguments, builds an
 * ApiClient and creates the products list. onCreateView binds the views, attaches a one-column
 * adapter over that same list and requests the owner's products. The JSON reply is parsed into
 * Product objects and handed to ProductsCallback, which keeps items that are in stock or
 * untracked, refreshes the adapter and switches between the list, the empty message and the
 * spinner. Failures go to ErrorCallback. Tapping an item opens its details, and the cart action
 * adds the product unless it is tracked and out of stock.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductsFragment extends BaseFragment {
    private static final String TAG = "StoreProductsFragment";
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView noProductsMessage;
    public ProductAdapter adapter;
    /**
     * The adapter shares this list by reference, so the callbacks clear and refill it in place and
     * then notify the adapter rather than replacing it.
     */
    public ArrayList<Product> products;
    public ApiClient apiClient;
    /**
     * Owner whose products are listed: -1 when there are no arguments, and any value of 0 or less
     * stops the fetch in onCreateView.
     */
    public int storeOwnerId;

    public StoreProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, a value onCreateView also rejects.
            storeOwnerId = args.getInt("storeOwnerId");
        } else {
            Log.e(TAG, "No arguments found for StoreProductsFragment. StoreOwnerId will be invalid.");
            storeOwnerId = -1;
        }
        // Without an attached context the ApiClient stays null, and onCreateView then shows an
        // error message instead of fetching.
        if (getContext() != null) {
            apiClient = new ApiClient(requireContext());
        } else {
            Log.e(TAG, "Context is null during onCreate. ApiClient will not be initialized.");
        }
        // Created here so that it exists before onCreateView builds the adapter over it.
        products = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_store_products, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewStoreProducts);
        noProductsMessage = view.findViewById(R.id.textViewNoProductsMessageStore);
        progressBar = view.findViewById(R.id.progressBarStoreProducts);

        // The adapter is set up before the request is sent, so the callbacks have an adapter to
        // notify.
        setupRecyclerView();

        // While loading, only the spinner is visible; a callback later swaps it for the list or
        // the message.
        if (storeOwnerId > 0 && apiClient != null) {
            Log.d(TAG, "Fetching products for owner ID: " + storeOwnerId);
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            if (noProductsMessage != null) noProductsMessage.setVisibility(View.GONE);
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
            // On success the raw reply goes through parseProducts, and its result, possibly null,
            // goes to ProductsCallback. On error, NetworkErrors.describe turns the error into text
            // for ErrorCallback.
            apiClient.getUserProducts(storeOwnerId, response -> new ProductsCallback().invoke(parseProducts(response)), error -> new ErrorCallback().invoke(NetworkErrors.describe(error)));
        } else {
            // When both checks fail, the invalid id is the reason reported; for example, id -1
            // with no client gives "Invalid Store Owner ID.".
            String errorMessage = (storeOwnerId <= 0) ? "Invalid Store Owner ID." : "API Client not initialized.";
            Log.e(TAG, "Cannot fetch products: " + errorMessage);
            if (noProductsMessage != null) {
                noProductsMessage.setText(getString(R.string.cannot_load_products_for_store, errorMessage));
                noProductsMessage.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    private void setupRecyclerView() {
        if (getContext() != null && recyclerView != null) {
            adapter = new ProductAdapter(products, requireContext(), new ProductMasterListItemClickListenerImpl(), new AddProductToCartClickListenerImpl(), false);
            // A GridLayoutManager with a span count of 1 lays the items out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            recyclerView.setAdapter(adapter);
        } else {
            Log.e(TAG, "Context or RecyclerView is null in setupRecyclerView. Cannot setup adapter.");
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // View references are dropped along with the view; callbacks that arrive later see
        // getView() return null and stop.
        recyclerView = null;
        noProductsMessage = null;
        progressBar = null;
        Log.d(TAG, "onDestroyView called for StoreProductsFragment with ownerId: " + storeOwnerId);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The toolbar is configured only when the host is MainActivity, since configureToolbar is
        // called on that type.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.store), true);
        }
    }

    /**
     * Reads the "public" list of a get_user_products reply, the products a buyer may see. A
     * reply that does not parse gives null, which shows the no-products message.
     */
    private static List<Product> parseProducts(Object response) {
        try {
            // A response that is not a String throws ClassCastException and malformed JSON throws
            // JSONException; both are caught below and give null.
            JSONObject data = new JSONObject((String) response);
            // A missing or non-array "public" key yields an empty list rather than null.
            JSONArray publicArray = data.optJSONArray("public");
            List<Product> result = new ArrayList<>();
            if (publicArray != null) {
                for (int i = 0; i < publicArray.length(); i++) {
                    JSONObject productJson = publicArray.getJSONObject(i);
                    // Missing fields fall back to the opt defaults: 0 for id and stock_level, an
                    // empty string for name, description and image_url, NaN for price and false
                    // for is_sold.
                    result.add(new Product(productJson.optInt("id"), productJson.optString("name"), productJson.optString("description"), productJson.optDouble("price"), productJson.optInt("stock_level"), productJson.optBoolean("is_sold"), productJson.optString("image_url")));
                }
            }
            return result;
        } catch (JSONException | ClassCastException e) {
            Log.e(TAG, "Error parsing store products", e);
            return null;
        }
    }

    private class ProductsCallback implements Callback<List<Product>> {
        @Override
        public void invoke(List<Product> productList) {
            // Stops once the view is gone, so a late reply touches nothing.
            if (getView() == null) return;
            Log.i(TAG, "ProductsCallback invoked. Received product count: " + (productList != null ? productList.size() : "null"));
            products.clear();
            boolean hasAvailableItems = false;
            if (productList != null) {
                for (Product product : productList) {
                    // A product is kept when its stock is untracked or its quantity is above zero.
                    // A tracked product with 0 left is dropped, so a reply holding only such
                    // products shows the empty message.
                    if (product != null && (!product.isStockTracked() || product.getStockQuantity() > 0)) {
                        products.add(product);
                        hasAvailableItems = true;
                    }
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            // The list and the message are switched only when the message view exists; the spinner
            // is hidden either way.
            if (noProductsMessage != null) {
                if (hasAvailableItems) {
                    noProductsMessage.setVisibility(View.GONE);
                    if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noProductsMessage.setText(R.string.no_available_products_in_store_for_sale);
                    noProductsMessage.setVisibility(View.VISIBLE);
                    if (recyclerView != null) recyclerView.setVisibility(View.GONE);
                }
            }
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    private class ErrorCallback implements Callback<String> {
        @Override
        public void invoke(String errorMessage) {
            if (getView() == null) return;
            Log.e(TAG, "Error loading products for store: " + errorMessage);
            // The old items are cleared so the adapter shows nothing after a failed load.
            products.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (noProductsMessage != null) {
                noProductsMessage.setText(getString(R.string.error_loading_products, errorMessage));
                noProductsMessage.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // Besides the inline message, showAlert is called with the error title, the error text
            // and an error icon.
            MyUtilsKt.showAlert(requireContext(),
                    getContext().getString(R.string.load_products_error_title),
                    errorMessage,
                    new MutableMessageModel(R.drawable.ic_error_outline, -1));
        }
    }

    private class ProductMasterListItemClickListenerImpl implements OnItemClickListener<Product> {
        @Override
        public void onItemClick(Product product, int position) {
            // Navigation needs a non-null product and an attached fragment with a context;
            // otherwise the click is only logged.
            if (product != null && getContext() != null && isAdded()) {
                int productId = product.getProductId();
                try {
                    // The category indexes the six-entry illustration table, so a category outside
                    // 0 to 5 throws and is caught below, logging instead of navigating.
                    int categoryToHighlight = product.getCategory();
                    int[] illustrations = {R.drawable.ic_shapes,
                            R.drawable.ic_shapes,
                            R.drawable.ic_shapes,
                            R.drawable.ic_shapes,
                            R.drawable.ic_shapes,
                            R.drawable.ic_shapes};
                    int illustrationDesID = illustrations[categoryToHighlight];
                    // Hands ProductDetailsFragment, MainActivity and ProductDetailArgs, which
                    // carry the product id and the chosen illustration, to navigateWithArgs.
                    Utils.INSTANCE.navigateWithArgs(requireContext(),
                            requireContext(),
                            ProductDetailsFragment.class,
                            MainActivity.class,
                            new ProductDetailArgs(productId, illustrationDesID),
                            "",
                            null);

                } catch (Exception e) {
                    Log.e(TAG, "Failed to navigate to ProductDetailsFragment.", e);
                }
            } else {
                Log.w(TAG, "Product item clicked, but product was null or fragment is not in a valid state.");
            }
        }
    }

    private class AddProductToCartClickListenerImpl implements OnItemClickListener<Product> {
        @Override
        public void onItemClick(Product product, int position) {
            // Ignored for a null product or once the view is gone.
            if (product == null || getView() == null) return;
            // Uses the same stock rule as the list filter: only a tracked product with no stock
            // left is refused, with an alert naming the product.
            if (product.isStockTracked() && product.getStockQuantity() <= 0) {
                MyUtilsKt.showAlert(requireContext(), getContext().getString(R.string.action_cancelled_title), getContext().getString(R.string.product_out_of_stock_msg, product.getName()), new MutableMessageModel(R.drawable.ic_cancel_24, -1));
                return;
            }
            // The product's current stock quantity is passed along with its id.
            Utils.INSTANCE.addToCart(requireContext(), product.getProductId(), product.getStockQuantity());
        }
    }
}
