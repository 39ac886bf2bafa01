/*
 * Keeps the store's identity in fields read from its arguments, asks the server for details and
 * products through ApiClient, and lets StoreProfileCallback instances fill the views as the
 * replies come in. The owner id is the key for every request and every navigation, so a missing or
 * non-positive id leaves the screen with only the name and banner. Two loading flags, one per
 * request, share a single spinner through onLoadingFinished and updateProgress. The product list
 * object is created once and handed to the adapter, so the adapter only sees changes made to that
 * same object.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;

/*
 * Profile of one store, opened from the store list, the product details and the seller details.
 * 1. Shows the name and banner it was opened with right away.
 * 2. Asks the server for the store's details (description, position, owner) and for its
 *    products; StoreProfileCallback fills the views from the replies.
 * 3. "Find position" shows the store on the radar, the owner row opens the seller details, a
 *    product card opens the product details (its radar icon shows the product on the radar) and
 *    "Buy from this store" opens the store's products for sale.
 */
public class StoreProfileFragment extends BaseFragment {
    private static final String TAG = "StoreProfileFragment";
    /**
     * Argument keys that newInstance writes and onCreate reads back; both sides must use the same
     * key.
     */
    private static final String ARG_STORE_NAME = "store_name";
    private static final String ARG_STORE_IMAGE = "store_image";
    private static final String ARG_OWNER_ID = "owner_id";

    /**
     * Never null after onCreate: a missing argument becomes "", and that value also reaches the
     * toolbar title and the radar's Store.
     */
    public String storeName;
    /**
     * May be null, empty or the text "null"; onCreateView then skips the banner load, and the same
     * value is still passed on to the radar and the owner details.
     */
    public String storeImageFilename;
    /**
     * 0 when the argument is missing; any value of 0 or below stops both loads, the products for
     * sale and the owner details.
     */
    public int ownerId;
    /**
     * Passed to OwnerDetailsFragment.newInstance when the owner row is tapped.
     */
    public String ownerDisplayName;
    /** "lat,lon", or "" once the details say the store has no position. */
    public String storePosition = "";
    /** Folder URL of the storefront images; the file name is appended to it. */
    public String imageBaseUrl;
    /**
     * Created in onCreate, so the loads started from onCreateView can rely on it.
     */
    public ApiClient apiClient;

    /**
     * Found in onCreateView and null before it, which is why updateProgress checks progressBar
     * first.
     */
    public TextView storeNameTextView;
    public TextView storeDescriptionTextView;
    public ImageView storeBannerImageView;
    public MaterialButton findPositionButton;
    public View ownerContainer;
    public TextView ownerNameTextView;
    public RecyclerView productsRecyclerView;
    public TextView emptyProductsTextView;
    public ProgressBar progressBar;

    /** Shared with the adapter through setProducts; StoreProfileCallback refills it in place. */
    public final ArrayList<Product> productList = new ArrayList<>();
    public ProductAdapter productAdapter;

    /**
     * Each flag is set when its request starts and cleared through onLoadingFinished, and the
     * spinner shows while either is set. Example: details done, products still running gives
     * detailsLoading false and productsLoading true, so the spinner stays visible.
     */
    public boolean detailsLoading;
    public boolean productsLoading;

    public static StoreProfileFragment newInstance(String storeName, String storeImageFilename, int ownerId) {
        StoreProfileFragment fragment = new StoreProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORE_NAME, storeName);
        args.putString(ARG_STORE_IMAGE, storeImageFilename);
        args.putInt(ARG_OWNER_ID, ownerId);
        fragment.putArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: storeName becomes "" just below and
        // ownerId stays 0, so the loads refuse to run.
        if (getArguments() != null) {
            storeName = getArguments().getString(ARG_STORE_NAME);
            storeImageFilename = getArguments().getString(ARG_STORE_IMAGE);
            ownerId = getArguments().getInt(ARG_OWNER_ID, 0);
        }
        if (storeName == null) {
            storeName = "";
        }
        // requireContext throws if the fragment is not attached; onCreate runs only after attach.
        apiClient = new ApiClient(requireContext());
        // The same folder the store list loads the banners from.
        imageBaseUrl = getString(R.string.base_url) + "stores/";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the fragment returns the view and the container adds it.
        View view = inflater.inflate(R.layout.fragment_store_profile, container, false);

        storeBannerImageView = view.findViewById(R.id.imageViewStoreBanner);
        storeNameTextView = view.findViewById(R.id.textViewStoreProfileName);
        storeDescriptionTextView = view.findViewById(R.id.textViewStoreProfileDescription);
        findPositionButton = view.findViewById(R.id.buttonFindPosition);
        ownerContainer = view.findViewById(R.id.layoutStoreOwner);
        ownerNameTextView = view.findViewById(R.id.textViewStoreOwnerName);
        productsRecyclerView = view.findViewById(R.id.recyclerViewStoreProfileProducts);
        emptyProductsTextView = view.findViewById(R.id.textViewStoreProfileNoProducts);
        progressBar = view.findViewById(R.id.progressBarStoreProfile);

        // What the caller already knows is shown until the details arrive.
        storeNameTextView.setText(storeName);
        // The banner is loaded only for a real file name; for null, "" or the text "null" the
        // image view keeps what the layout gives it. Example: "shop.jpg" loads imageBaseUrl +
        // "shop.jpg", with the default placeholder while loading and the error drawable on
        // failure.
        if (storeImageFilename != null && !storeImageFilename.isEmpty() && !storeImageFilename.equalsIgnoreCase("null")) {
            Glide.with(this)
                    .load(imageBaseUrl + storeImageFilename)
                    .placeholder(R.drawable.ic_store_placeholder_default)
                    .error(R.drawable.ic_store_placeholder_error)
                    .into(storeBannerImageView);
        }
        // The button stays off until the details bring a position.
        findPositionButton.setEnabled(false);
        // Each click handler checks its own preconditions again, so a tap on the owner row with
        // ownerId 0 does nothing.
        findPositionButton.setOnClickListener(v -> showStoreOnRadar());
        ownerContainer.setOnClickListener(v -> openOwnerDetails());
        view.findViewById(R.id.buttonStoreProductsForSale).setOnClickListener(v -> openProductsForSale());

        // Span count 1: a grid that lays the products out one per row.
        productsRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        // The adapter gets productList itself and a StoreProfileCallback of kind 2, the same kind
        // the product load uses.
        productAdapter = new ProductAdapter(productList, requireContext(), new StoreProfileCallback(this, 2));
        productsRecyclerView.setAdapter(productAdapter);

        // Both requests start only after every view is found, because their callbacks fill these
        // views and updateProgress needs progressBar. They run at the same time and may finish in
        // either order.
        loadStoreDetails();
        loadStoreProducts();
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set on every resume, so the store name is back in the toolbar when the user returns from
        // the radar, owner or products screen.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(storeName, true);
        }
    }

    /**
     * Store details: GET api_path_get_storefront_details?user_id=<owner>. Kind 0 reads the reply,
     * kind 1 reports a network error.
     */
    public final void loadStoreDetails() {
        // With no owner there is nothing to ask for: an error is shown and detailsLoading is never
        // set, so the spinner does not appear.
        if (ownerId <= 0) {
            showError("Store information is not available.");
            return;
        }
        detailsLoading = true;
        updateProgress();
        // Example: ownerId 12 gives buildUrl(path) + "?user_id=12".
        String url = apiClient.buildUrl(getString(R.string.api_path_get_storefront_details)) + "?user_id=" + ownerId;
        apiClient.getData(url, new StoreProfileCallback(this, 0), new StoreProfileCallback(this, 1));
    }

    /**
     * The store's products: GET api_path_get_user_products?owner_id=<owner>. Kind 2 reads the
     * list and reports its errors.
     */
    public final void loadStoreProducts() {
        // Returns silently, because loadStoreDetails has already shown the error for the same
        // missing owner.
        if (ownerId <= 0) {
            return;
        }
        productsLoading = true;
        updateProgress();
        // One callback kind serves as both the success and the error listener.
        apiClient.getUserProducts(ownerId, new StoreProfileCallback(this, 2), new StoreProfileCallback(this, 2));
    }

    /**
     * Always logs; the toast needs a context, so a reply that arrives after the fragment is
     * detached only reaches the log.
     */
    public final void showError(String message) {
        Log.e(TAG, message);
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ends the loading state of the details and/or of the products; the spinner goes away once
     * both have ended.
     */
    public final void onLoadingFinished(boolean detailsFinished, boolean productsFinished) {
        if (detailsFinished) {
            detailsLoading = false;
        }
        if (productsFinished) {
            productsLoading = false;
        }
        updateProgress();
    }

    /**
     * Shared by both loads. View.GONE rather than INVISIBLE, so the spinner takes no space once
     * both loads are done.
     */
    private void updateProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(detailsLoading || productsLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the radar with this store as its only mark.
     */
    public final void showStoreOnRadar() {
        // A null, empty or blank position ends here, matching the disabled button until the
        // details bring one.
        if (storePosition == null || storePosition.trim().isEmpty()) {
            return;
        }
        // A fresh Store carries the name, image and owner plus the position from the details; the
        // radar gets an empty first list and this one store.
        Store store = new Store(storeName, storeImageFilename, ownerId);
        store.position = storePosition;
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        RadarFragment radarFragment = RadarFragment.newInstance(new ArrayList<>(), stores);
        // Outside MainActivity the radar fragment is built but never shown.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showFragment(radarFragment, true);
            // Selects the Radar tab too, so the bottom navigation matches the screen now shown.
            mainActivity.selectBottomNavItem(R.id.menu_radar);
        }
    }

    /**
     * Opens the store's products for sale (StoreProductsFragment), each with Add to cart; Back returns here.
     */
    public final void openProductsForSale() {
        // Needs a known owner and MainActivity as the host, since the screen is opened through its
        // showFragment.
        if (ownerId <= 0 || !(getActivity() instanceof MainActivity)) {
            return;
        }
        StoreProductsFragment productsFragment = new StoreProductsFragment();
        Bundle args = new Bundle();
        args.putInt("storeOwnerId", ownerId);
        productsFragment.putArguments(args);
        ((MainActivity) getActivity()).showFragment(productsFragment, false);
    }

    /**
     * Opens the seller details of the store's owner; Back returns here.
     */
    public final void openOwnerDetails() {
        // Needs a known owner, an attached activity and a fragmentContainer view to replace into.
        if (ownerId <= 0 || getActivity() == null || getActivity().findViewById(R.id.fragmentContainer) == null) {
            return;
        }
        OwnerDetailsFragment ownerDetailsFragment = OwnerDetailsFragment.newInstance(ownerId, ownerDisplayName, storeImageFilename, true);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, ownerDetailsFragment, null);
        // Added to the back stack before the commit; without it, Back could not undo the replace.
        transaction.addToBackStack("StoreProfileFragment_to_Owner");
        transaction.commit();
    }
}
