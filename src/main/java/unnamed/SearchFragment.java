/*
 * Runs product searches for one query and shows them in a two-column grid. The query comes from
 * the arguments. applyFilters turns it and filterState into searchParams, and refresh sends them
 * as a GET and fills results, a list the adapter shares. results, searched, loading and
 * filterState live on the fragment, not on its views, so they survive the view being torn down
 * while FilterFragment is shown. updateViews sets the visibility of the spinner, the empty text
 * and the grid from loading and results.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Results of the home toolbar search. The query and the filters chosen in FilterFragment become
 * the parameters of search_products.php; a tapped result opens its details. The results stay in
 * the fragment while the filter screen covers it, so the list is not lost when it comes back.
 */
public class SearchFragment extends BaseFragment implements ProductSelectionListener {

    /**
     * Arguments key of the query; a missing key reads as the empty string in onCreate.
     */
    public static final String ARG_QUERY = "query";
    // The price slider runs from 0 to 5; 5 means "any price", lower values are steps of 10 000 DZD.
    public static final float PRICE_ANY = 5.0f;
    /**
     * Example: a slider value of 2.5 becomes max_price 25000.0.
     */
    public static final double PRICE_STEP = 10000.0;

    public String query = "";
    // Filter values written by FilterClickListener: x category, y brand, width subcategory,
    // height size, canvasWidth price; horizontallyFlipped is true while filters are applied.
    public final CropState filterState = new CropState();
    public final Map<String, String> searchParams = new LinkedHashMap<>();
    public final ArrayList<Product> results = new ArrayList<>();
    /**
     * Set by the first refresh, so a view rebuilt later shows the kept results instead of
     * searching again.
     */
    public boolean searched;
    public boolean loading;

    public RequestQueue requestQueue;
    public ProductAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;

    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.putArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY, "");
        }
        // Starting at "any price" keeps max_price out of the first search.
        filterState.canvasWidth = PRICE_ANY;
        // The app-wide queue; requireContext needs the fragment attached, which it is during
        // onCreate.
        requestQueue = RequestQueueProvider.newRequestQueue(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        TextView queryView = view.findViewById(R.id.textViewSearchQuery);
        Button filterButton = view.findViewById(R.id.buttonSearchFilter);
        recyclerView = view.findViewById(R.id.recyclerViewSearchResults);
        progressBar = view.findViewById(R.id.progressBarSearch);
        emptyView = view.findViewById(R.id.textViewSearchEmpty);

        queryView.setText(getString(R.string.search_results_for, query));
        adapter = new ProductAdapter(results, requireContext(), this);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        recyclerView.setAdapter(adapter);
        filterButton.setOnClickListener(v -> openFilters());

        // Filters are applied before the first search so searchParams holds at least query and
        // user_id.
        if (!searched) {
            applyFilters();
            refresh(searchParams);
        }
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views go with the view; a reply arriving later sees a null adapter and progressBar and
        // only updates the fields.
        adapter = null;
        recyclerView = null;
        progressBar = null;
        emptyView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.search), true);
        }
    }

    /** The filter screen writes back into filterState through a holder of this fragment. */
    public void openFilters() {
        FilterFragment filterFragment = new FilterFragment();
        // A plain holder: FilterClickListener reads this fragment back from its delegate.
        filterFragment.helper = new DelegatingHelper(20, this);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadFragment(filterFragment, false);
        }
    }

    /**
     * Turns the query and, while applied, the filter values into request parameters. Ids of 0
     * ("all") and the "any price" position are left out.
     */
    public void applyFilters() {
        searchParams.clear();
        searchParams.put("query", query);
        // user_id is MainActivity.userId, which SessionManager leaves at 0 when nothing is saved.
        searchParams.put("user_id", String.valueOf(MainActivity.userId));
        // Stored filter values are ignored until the filters are applied, even when set.
        if (filterState.horizontallyFlipped) {
            if (filterState.x > 0) searchParams.put("category_id", String.valueOf(filterState.x));
            if (filterState.y > 0) searchParams.put("brand_id", String.valueOf(filterState.y));
            if (filterState.width > 0) searchParams.put("subcategory_id", String.valueOf(filterState.width));
            if (filterState.height > 0) searchParams.put("size_id", String.valueOf(filterState.height));
            if (filterState.canvasWidth < PRICE_ANY) {
                // String.valueOf of a double keeps the decimal, so a slider value of 1.0 is sent
                // as "10000.0".
                searchParams.put("max_price", String.valueOf(filterState.canvasWidth * PRICE_STEP));
            }
        }
    }

    /**
     * GET search_products.php with the given parameters. The reply is {"success", "products":
     * [...], "message"} with the rows of the other product lists. Works with or without a view;
     * the views are updated when there is one.
     */
    public void refresh(Map<String, String> params) {
        // appendQueryParameter encodes each value, so a query with spaces or "&" stays one
        // parameter.
        Uri.Builder builder = Uri.parse(getString(R.string.base_url) + "app_v1.0.24_php/search_products.php").buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String url = builder.build().toString();
        Log.d("SearchFragment", "Searching: " + url);
        // searched is set before the reply, so a failed search also counts and is not retried when
        // the view returns.
        searched = true;
        loading = true;
        updateViews();
        // Volley delivers both callbacks on the main thread, so they may touch views; the null
        // checks cover a fragment whose view is gone.
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            loading = false;
            results.clear();
            // A reply without success, or with success false, leaves results empty and the empty
            // text shows.
            if (response.optBoolean("success", false)) {
                results.addAll(HomeViewModel.parseProducts(response.optJSONArray("products")));
            } else {
                Log.w("SearchFragment", "Search failed: " + response.optString("message"));
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            updateViews();
        }, error -> {
            Log.e("SearchFragment", "Search request failed", error);
            loading = false;
            // A failed request also clears the previous results instead of leaving them on screen.
            results.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            updateViews();
        }));
    }

    public void updateViews() {
        // progressBar is null exactly when there is no view, so one check covers all three views.
        if (progressBar == null) return;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!loading && results.isEmpty() ? View.VISIBLE : View.GONE);
        // During a new search the previous results stay visible under the spinner until the reply
        // replaces them; the empty text waits for loading to end.
        recyclerView.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProductSelected(Product product) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).loadFragment(ProductDetailsFragment.newInstance(product.getProductId(), -1, false), false);
        }
    }
}
