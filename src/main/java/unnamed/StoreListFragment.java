package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Fragment that displays the list of available stores.
 * 1. On creation, it sets up an adapter for the RecyclerView.
 * 2. It fetches the list of all available stores from the API.
 * 3. It has sorting options (by distance, name, rating) that re-order the
 *    list of stores based on the selected criteria.
 * 4. When a store is clicked, it opens the store's profile fragment.
 */
public class StoreListFragment extends BaseFragment implements StoreClickListener {

    public RecyclerView recyclerView;
    public StoreAdapter adapter;
    public TextView emptyMessageView;
    public ProgressBar progressBar;
    public ApiClient apiClient;
    /**
     * The same list object is handed to the adapter and sorted in place by the sort methods.
     * onCreate always assigns it, even without a context.
     */
    public ArrayList<Store> stores;
    public String baseUrl;
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Shows the sort options menu anchored to the given view.
     */
    public static void showSortMenu(StoreListFragment fragment, View anchor) {
        // The item IDs 1 to 5 are what SortMenuClickListener receives. The order argument equals
        // the ID, so the menu lists them in this order.
        PopupMenu menu = new PopupMenu(fragment.requireContext(), anchor);
        menu.getMenu().add(0, 1, 1, R.string.sort_nearest);
        menu.getMenu().add(0, 2, 2, R.string.sort_farthest);
        menu.getMenu().add(0, 3, 3, R.string.sort_name_az);
        menu.getMenu().add(0, 4, 4, R.string.sort_name_za);
        menu.getMenu().add(0, 5, 5, R.string.sort_best);
        menu.setOnMenuItemClickListener(new SortMenuClickListener(fragment));
        menu.show();
    }

    /**
     * Initializes the api client, the store list, the location client and the base URL.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Even without a context, an empty list is created so the sort methods and the adapter
        // never see null. apiClient stays null, and onCreateView then skips the fetch.
        if (getContext() == null) {
            Log.e("StoreFragment", "Context is null in onCreate. Cannot initialize fully.");
            stores = new ArrayList<>();
            return;
        }

        apiClient = new ApiClient(requireContext());
        stores = new ArrayList<>();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        // The fallback URL already ends in "stores/", matching the value built from the resource.
        // Either way baseUrl is the stores path passed to the adapter.
        try {
            baseUrl = getString(R.string.base_url);
            baseUrl = baseUrl + "stores/";
        } catch (Exception e) {
            Log.e("StoreFragment", "Error getting base_url string resource: " + e.getMessage());
            baseUrl = "https://backend.example/stores/";
            Toast.makeText(getContext(), getString(R.string.error_generic), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inflates the layout, sets up the list and starts loading the available stores.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        recyclerView = view.findViewById(R.id.recyclerViewStores);
        progressBar = view.findViewById(R.id.progressBarStores);
        emptyMessageView = view.findViewById(R.id.textViewNoStoresMessage);

        setupRecyclerView();

        // Binding the provider to the view lifecycle owner removes it when the view is destroyed,
        // so recreated views do not add duplicates.
        requireActivity().addMenuProvider(new StoresMenuProvider(this), getViewLifecycleOwner());

        // apiClient is null only when onCreate ran without a context. In that case no request is
        // made and the list stays empty.
        if (apiClient != null) {
            fetchAvailableStores();
        }

        return view;
    }


    /**
     * Configures the RecyclerView and its adapter.
     */
    private void setupRecyclerView() {
        if (getContext() != null && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter wraps the stores list itself, so sorting that list and calling setStores
            // keeps both in step.
            adapter = new StoreAdapter(getContext(), stores, baseUrl, this);
            adapter.mapButtonListener = new AvailableStoresCallbacks(this);
            recyclerView.setAdapter(adapter);
        } else {
            Log.e("StoreFragment", "Context or RecyclerView is null in setupRecyclerView, cannot create adapter.");
        }
    }

    /**
     * Fetches the list of available stores from the API.
     */
    private void fetchAvailableStores() {
        // On this path the spinner is hidden and the generic error text takes the place of the
        // list.
        if (getContext() == null || apiClient == null) {
            Log.e("StoreFragment", "Context or ApiClient is null in fetchAvailableStores.");
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (emptyMessageView != null) {
                emptyMessageView.setText(R.string.error_generic);
                emptyMessageView.setVisibility(View.VISIBLE);
                if (recyclerView != null) recyclerView.setVisibility(View.GONE);
            }
            return;
        }

        // While loading, only the progress bar is visible. The list and the empty message stay
        // hidden until the callbacks run.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (emptyMessageView != null) emptyMessageView.setVisibility(View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);

        String url = apiClient.buildUrl(((Context) apiClient.context).getString(R.string.api_path_get_available_stores));
        // Two separate AvailableStoresCallbacks instances fill the two callback slots of getData.
        apiClient.getData(url, new AvailableStoresCallbacks(this), new AvailableStoresCallbacks(this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the result of the location permission request.
     *
     * @param requestCode The request code to identify the permission request (1001).
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 1001 is handled. A grant in the first result retries loadNearbyStores
        // with sorting on, and a denial only shows a toast.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadNearbyStores(true);
            } else {
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.error_location_denied_sort), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called when the fragment will start interacting with the user.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.store), false);
        }
    }


    /**
     * Opens the profile of the clicked store.
     *
     * 1. Takes the display name, owner ID and image file from the clicked {@link Store}.
     * 2. Creates a {@link StoreProfileFragment} with this data.
     * 3. Replaces the current fragment with it and adds the transaction to the back stack.
     * 4. If the fragment is not ready, the store is null or the container is missing, nothing is navigated.
     *
     * @param store The {@link Store} object that was clicked by the user.
     */
    @Override
    public final void onStoreClick(Store store) {
        // A detached fragment or a null store ends the click without navigating.
        if (!isAdded() || getContext() == null || store == null) {
            Log.w("StoreFragment", "onStoreClick: Fragment not ready or store is null.");
            return;
        }

        // 1. Extraer datos esenciales del POJO.
        final String storeDisplayName = store.name;
        final int storeOwnerId = store.ownerId;

        Log.d("StoreFragment", "onStoreClick - Navigating for store: " + storeDisplayName + " (Owner ID: " + storeOwnerId + ", ImageFile: " + store.imageFile +")");

        // 2. Crear el fragmento destino con el nombre, la imagen y el ID del dueño.
        StoreProfileFragment destinationFragment = StoreProfileFragment.newInstance(storeDisplayName, store.imageFile, storeOwnerId);

        // 3. Intentar cambiar al fragmento destino.
        if (getActivity() != null && getActivity().findViewById(R.id.fragmentContainer) != null) {
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, destinationFragment, null);
            // Adding the transaction to the back stack under "StoreFragment" lets Back return to
            // this list.
            fragmentTransaction.addToBackStack("StoreFragment");
            fragmentTransaction.commit();
        } else {
            Log.e("StoreFragment", "Cannot perform fragment transaction: Activity or container is null.");
            Toast.makeText(getContext(), getString(R.string.error_navigating_fragments), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts the list of stores by distance from the user's location.
     *
     * @param userLocation The user's location.
     * @param nearest True for nearest first, false for farthest first.
     */
    public final void sortByDistance(Location userLocation, boolean nearest) {
        // A null or empty list is left alone. Otherwise the list is sorted in place and the same
        // list is handed back to the adapter.
        if (stores == null || stores.isEmpty()) return;
        Collections.sort(stores, new DistanceComparator(userLocation, nearest));
        if (adapter != null) {
            adapter.setStores(stores);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Sorts the list of stores by rating, best rated first, logging each store's rating.
     */
    public final void sortByRating() {
        if (stores == null || stores.isEmpty()) {
            return;
        }

        Log.d("StoreFragment", "DEBUG: Starting Best Rated sort...");
        for (Store store : stores) {
            Log.d("StoreFragment", "DEBUG: Storefront: " + store.name + " | Rate: " + store.bestRatio);
        }

        Collections.sort(stores, new MultiKeyComparator(1));

        if (adapter != null) {
            adapter.setStores(stores);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Requests the device's current location and sorts the stores by distance,
     * asking for the location permission first if it is missing.
     */
    public final void loadNearbyStores(boolean shouldSort) {
        if (getContext() == null) return;

        // The permission prompt appears only when neither fine nor coarse location is granted.
        // Either one is enough to continue.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    });
            // The lookup stops here. onRequestPermissionsResult calls this method again once
            // access is granted.
            return;
        }

        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);


        Task<Location> locationTask = fusedLocationClient.getLastLocation();

        locationTask.addOnSuccessListener(new LocationSuccessListener(this, shouldSort, 0));
        // A location failure is handled by AvailableStoresCallbacks, not by the success listener.
        locationTask.addOnFailureListener(new AvailableStoresCallbacks(this));
    }

    /**
     * Sorts the list of stores by name A-Z or Z-A.
     * @param ascending True for A-Z, false for Z-A.
     */
    public final void sortByName(boolean ascending) {
        if (stores == null || stores.isEmpty()) return;
        Collections.sort(stores, new NameComparator(ascending));

        if (adapter != null) {
            adapter.setStores(stores);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
