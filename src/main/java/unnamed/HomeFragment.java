/*
 * Shows the home screen as one scrolling list made of four product sections: featured, new, best
 * sellers and the remaining products. Each section has its own ProductAdapter, and a
 * SectionsAdapter inside a ConcatAdapter joins them. onCreate reads the base URL, gets the
 * HomeViewModel and registers an activity-result callback, and onCreateView builds the adapters.
 * onViewCreated then observes the view model's four product lists and four loading flags before
 * asking it to load all four lists. Each list update refilters the remaining section and
 * recomputes the empty-state message, while the toolbar menu offers refresh, a searchable currency
 * picker, language choice, an about screen and Google sign-up.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import unnamed.AboutFragment;
import com.pelvalix.app.MainActivity;
import unnamed.Product;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment implements MenuProvider {

    public HomeViewModel viewModel;
    public RecyclerView recyclerView;
    /**
     * Per-section adapters that exist only between onCreateView and onDestroyView. The observers
     * are bound to the view lifecycle owner, so they stop before these fields are cleared.
     */
    public ProductAdapter featuredAdapter, newProductsAdapter, bestSellersAdapter, remainingAdapter;
    public SectionsAdapter combinedAdapter;
    public ConcatAdapter concatAdapter;
    public View shortcutView;
    public TextView noDataView;
    /**
     * Server root read from resources, used to build every load, refresh and registration URL.
     * Loading in onViewCreated and refreshing from the menu both refuse to run when it is null or
     * empty.
     */
    public String baseUrl;

    public MenuItem languageMenuItem;
    public MenuItem currencyMenuItem;

    public PreferencesHelper preferencesHelper;
    /**
     * Receives the result of the sign-in intent launched from the menu.
     */
    public ActivityResultLauncher<Intent> resultLauncher;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HomeFragment", "onCreate: Initializing HomeFragment");
        try {
            baseUrl = getString(R.string.base_url);
        } catch (Exception e) {
            // On a failed lookup the empty value makes onViewCreated show a configuration message
            // instead of loading. The toast appears only while a context is available.
            baseUrl = "";
            if (getContext() != null) {
                Toast.makeText(getContext(), "Configuration error: Base URL not found.", Toast.LENGTH_LONG).show();
            }
        }
        // Scoped to this fragment, so the view model and its loaded lists outlive a destroyed and
        // rebuilt view for as long as the fragment instance lives.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);


        if (getContext() != null) {
            viewModel.init(requireContext());
        }

        preferencesHelper = new PreferencesHelper(requireContext());

        // Activity-result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate. HomeCallback kind 5 handles the returned result.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeCallback(this, 5));
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.d("HomeFragment", "onCreateView: Inflating layout");
        recyclerView = view.findViewById(R.id.recyclerViewMain);
        noDataView = view.findViewById(R.id.textViewNoData);

        shortcutView = view.findViewById(R.id.layoutAddProductShortcutHome);
        if (shortcutView != null) {
            // isLoggedIn is a nullable Boolean, and null counts as logged out. The check runs only
            // when the view is built, so a later login shows the shortcut only once the view is
            // recreated.
            if (MainActivity.isLoggedIn != null && MainActivity.isLoggedIn) {
                shortcutView.setVisibility(View.VISIBLE);
                shortcutView.setOnClickListener(v -> {
                    if (getActivity() instanceof MainActivity) {
                        Log.d("HomeFragment", "Shortcut clicked, loading AdsFragment.");
                        ((MainActivity) getActivity()).loadFragment(new AdsFragment(), true);
                    }
                });
            } else {
                shortcutView.setVisibility(View.GONE);
            }
        }

        featuredAdapter = new ProductAdapter(getContext(), new ArrayList<>(), this, ProductAdapter.KIND_HOME);
        newProductsAdapter = new ProductAdapter(getContext(), new ArrayList<>(), this, ProductAdapter.KIND_HOME);
        bestSellersAdapter = new ProductAdapter(getContext(), new ArrayList<>(), this, ProductAdapter.KIND_HOME);
        remainingAdapter = new ProductAdapter(getContext(), new ArrayList<>(), this, ProductAdapter.KIND_HOME);

        // The same four adapter instances are handed to SectionsAdapter, so setItems or refresh on
        // any of them changes what the combined list shows.
        combinedAdapter = new SectionsAdapter(this, featuredAdapter, newProductsAdapter, bestSellersAdapter, remainingAdapter);
        concatAdapter = new ConcatAdapter(combinedAdapter);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(concatAdapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("HomeFragment", "onDestroyView: Cleaning up view references.");
        // Clearing these references lets the old view hierarchy be released while the fragment
        // stays alive. The null checks in updateEmptyState, filterRemainingProducts and
        // onCurrencyChanged depend on this.
        recyclerView = null;
        featuredAdapter = null;
        newProductsAdapter = null;
        bestSellersAdapter = null;
        remainingAdapter = null;
        combinedAdapter = null;
        concatAdapter = null;
        shortcutView = null;
        noDataView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the home title and toolbar state each time the fragment returns to the
        // foreground.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.home), false);
        }
    }

    @Override
    public void onViewCreated() {
        Log.d("HomeFragment", "onViewCreated: Setting up MenuProvider and Observers");
        // Bound to the view lifecycle owner, so the menu is removed with the view and is not added
        // twice when the view is rebuilt.
        requireMenuHost().addMenuProvider(this, getViewLifecycleOwner());

        // A null or empty list leaves the section's previous items in place. The empty-state
        // message is still recomputed each time, and the remaining section is filtered again
        // against the top sections, whichever list arrives last.
        viewModel.getFeaturedProducts().observe(getViewLifecycleOwner(), products -> {
            if (products != null && !products.isEmpty()) featuredAdapter.setItems(products);
            filterRemainingProducts();
            updateEmptyState();
        });
        viewModel.getLoadingFeatured().observe(getViewLifecycleOwner(), isLoading -> {
            // Loading flags only switch the section's loading display in the combined adapter, and
            // a null flag counts as not loading.
            if (combinedAdapter != null) combinedAdapter.setLoadingFeatured(isLoading != null && isLoading);
        });
        viewModel.getNewProducts().observe(getViewLifecycleOwner(), products -> {
            if (products != null && !products.isEmpty()) newProductsAdapter.setItems(products);
            filterRemainingProducts();
            updateEmptyState();
        });
        viewModel.getLoadingNew().observe(getViewLifecycleOwner(), isLoading -> {
            if (combinedAdapter != null) combinedAdapter.setLoadingNew(isLoading != null && isLoading);
        });
        viewModel.getBestSellers().observe(getViewLifecycleOwner(), products -> {
            if (products != null && !products.isEmpty()) bestSellersAdapter.setItems(products);
            filterRemainingProducts();
            updateEmptyState();
        });
        viewModel.getLoadingBest().observe(getViewLifecycleOwner(), isLoading -> {
            if (combinedAdapter != null) combinedAdapter.setLoadingBest(isLoading != null && isLoading);
        });
        // The remaining section is derived from all products minus the top sections, so it is
        // rebuilt when the full list arrives too.
        viewModel.getAllProducts().observe(getViewLifecycleOwner(), products -> {
            // A null full list skips the refilter, but the empty-state check still runs.
            if (products != null) filterRemainingProducts();
            updateEmptyState();
        });
        viewModel.getLoadingAll().observe(getViewLifecycleOwner(), isLoading -> {
            // A change in the full-list loading flag refilters so that updateRemainingSection
            // receives the current flag along with the list.
            if (combinedAdapter != null) filterRemainingProducts();
            updateEmptyState();
        });
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), message -> {
            // Null or empty messages are ignored, as are messages that arrive while the fragment
            // has no context.
            if (message != null && !message.isEmpty() && getContext() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

        if (baseUrl != null && !baseUrl.isEmpty()) {
            Log.d("HomeFragment", "onViewCreated: Requesting ViewModel to load initial data.");
            // All four requests start together and may finish in any order. For that reason each
            // list observer, not just the full-list one, refilters the remaining section.
            viewModel.loadFeatured(baseUrl);
            viewModel.loadNew(baseUrl);
            viewModel.loadBest(baseUrl);
            viewModel.loadAll(baseUrl);
        } else {
            Log.e("HomeFragment", "BASE_URL is not set. Cannot load data.");
            if (noDataView != null) {
                // With no loads started, every list stays empty and no flag is loading, so
                // updateEmptyState below keeps this message visible.
                noDataView.setText("Configuration error. Cannot load products.");
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        // Brings the message in line with values the view model may already hold, for example when
        // the view is rebuilt for an existing view model.
        updateEmptyState();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.home), false);
        }
    }
    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_refresh_home) {
            Log.d("HomeFragment", "Refresh menu item selected.");
            // Refresh uses the same base URL guard as the initial load. Either branch consumes the
            // menu item.
            if (baseUrl != null && !baseUrl.isEmpty() && viewModel != null) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Refreshing data...", Toast.LENGTH_SHORT).show();
                }
                viewModel.refreshAllData(baseUrl);
            } else {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Cannot refresh: Configuration error.", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        else if (id == R.id.currency_parent_menu_item) {
            if (getContext() != null) {
                // 1. Create the dialog builder
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_currency_search, null);
                builder.setView(dialogView);

                // 2. Get UI components from the dialog view
                EditText searchEditText = dialogView.findViewById(R.id.search_edit_text);
                ListView currencyListView = dialogView.findViewById(R.id.currency_list_view);

                // 3. Get data from resources
                Resources res = getResources();
                String[] currencyNames = res.getStringArray(R.array.currency_names);
                // Names are displayed while codes are compared, so the two resource arrays must
                // share order and length. The click listener receives both arrays together with
                // the adapter, whose list the search filter can narrow.
                String[] currencyCodes = res.getStringArray(R.array.currency_codes); // <-- Get the codes array!

                // 4. Set up the ListView with displayable names
                List<String> displayedNames = new ArrayList<>(Arrays.asList(currencyNames));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_list_item_single_choice, displayedNames);
                currencyListView.setAdapter(adapter);
                currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // 5. Find the initial position based on the CURRENCY CODE
                int initialSelectionPosition = -1;
                // Linear search for the stored currency code, with -1 marking no match. When the
                // code is unset or not listed, no row starts checked.
                for (int i = 0; i < currencyCodes.length; i++) {
                    if (currencyCodes[i].equals(MainActivity.selectedCurrency)) {
                        initialSelectionPosition = i;
                        break;
                    }
                }
                if (initialSelectionPosition != -1) {
                    // The checked position comes from the full, unfiltered list, which is the list
                    // shown when the dialog opens.
                    currencyListView.setItemChecked(initialSelectionPosition, true);
                }

                // 6. Create the dialog
                AlertDialog alertDialog = builder.create();

                // 7. Set up the search watcher and the click listener for the list
                searchEditText.addTextChangedListener(new TextWatcherDispatcher(1, adapter));

                // The listener gets the dialog so that it can dismiss the dialog after a pick.
                currencyListView.setOnItemClickListener(new CurrencyClickListener(this, adapter,currencyNames,currencyCodes,alertDialog));

                alertDialog.show(); // Show the dialog
            }
            return true;
        }
        else if (id == R.id.lang_arabic) {
            setLanguage(0); // 0 يمثل العربية
            return true;
        } else if (id == R.id.lang_french) {
            setLanguage(1); // 1 يمثل الفرنسية
            return true;
        } else if (id == R.id.lang_english) {
            setLanguage(2); // 2 يمثل الإنجليزية
            return true;
        }
        else if (id == R.id.menu_about) {
            Log.d("HomeFragment", "onMenuItemSelected: 'About' menu item clicked.");
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadFragment(new AboutFragment(), false);
            }
            return true;
        }
        else if (id == R.id.action_google_sign_up) {
            // The result comes back through the launcher registered in onCreate.
            preferencesHelper.launchSignInIntent(resultLauncher);
            return true;
        }
        // Returning false lets the host or other menu providers handle items this fragment does
        // not claim.
        return false;
    }
    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Both menu resources are inflated into the same Menu, so the ids looked up below may come
        // from either one.
        menuInflater.inflate(R.menu.home_fragment_menu, menu);

        menuInflater.inflate(R.menu.options_menu, menu);

        languageMenuItem = menu.findItem(R.id.language_parent_menu_item);
        // Google sign-up is offered only to a logged-out user.
        menu.findItem(R.id.action_google_sign_up).setVisible(!Boolean.TRUE.equals(MainActivity.isLoggedIn));
        // The language and currency items are kept in fields, while the search item is set up
        // locally here.
        currencyMenuItem = menu.findItem(R.id.currency_parent_menu_item);

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setQueryHint(getString(R.string.search));
                // QueryListener kind 1 handles the text typed into the toolbar search, and
                // SearchExpandListener reacts when the search view opens or closes.
                searchView.setOnQueryTextListener(new QueryListener(this, 1, searchItem));
                searchItem.setOnActionExpandListener(new SearchExpandListener(this));
            }
        }
    }

    /**
     * Shows the no-data text only when all four lists are null or empty and none of the four
     * loading flags is true. Any data, or any load still running, hides it. Before the view exists
     * or after it is destroyed, the method does nothing.
     */
    public void updateEmptyState() {
        if (viewModel == null || noDataView == null) return;

        boolean featuredEmpty = viewModel.getFeaturedProducts().getValue() == null || viewModel.getFeaturedProducts().getValue().isEmpty();
        boolean newEmpty = viewModel.getNewProducts().getValue() == null || viewModel.getNewProducts().getValue().isEmpty();
        boolean bestEmpty = viewModel.getBestSellers().getValue() == null || viewModel.getBestSellers().getValue().isEmpty();
        boolean allEmpty = viewModel.getAllProducts().getValue() == null || viewModel.getAllProducts().getValue().isEmpty();

        // Null flags count as false, so empty lists with no load yet started produce the message.
        boolean isLoading = (viewModel.getLoadingFeatured().getValue() != null && viewModel.getLoadingFeatured().getValue()) ||
                (viewModel.getLoadingNew().getValue() != null && viewModel.getLoadingNew().getValue()) ||
                (viewModel.getLoadingBest().getValue() != null && viewModel.getLoadingBest().getValue()) ||
                (viewModel.getLoadingAll().getValue() != null && viewModel.getLoadingAll().getValue());

        if (featuredEmpty && newEmpty && bestEmpty && allEmpty && !isLoading) {
            Log.d("HomeFragment", "All sections appear empty and not loading. Showing 'No Data' message.");
            noDataView.setVisibility(View.VISIBLE);
        } else {
            Log.d("HomeFragment", "Some data exists or sections are loading. Hiding 'No Data' message.");
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the daily currency rates are ready (from the stored copy or the server), so the
     * prices are drawn again with them in the chosen currency.
     */
    public void onCurrencyRatesUpdated() {
        // Rate updates take the same path as a change of currency.
        Log.d("HomeFragment", "Currency rates updated.");
        onCurrencyChanged();
    }

    /**
     * Each adapter redraws its current items, for example to show prices in the new currency.
     * Without a view the adapters are null and nothing happens.
     */
    public void onCurrencyChanged() {
        Log.d("HomeFragment", "Currency has changed. Forcing a refresh of the adapters.");
        if (featuredAdapter != null) featuredAdapter.refresh();
        if (newProductsAdapter != null) newProductsAdapter.refresh();
        if (bestSellersAdapter != null) bestSellersAdapter.refresh();
        if (remainingAdapter != null) remainingAdapter.refresh();
    }

    /**
     * Builds the remaining section from every product in the full list whose id is not among the
     * first 3 featured, first 6 new or first 6 best-seller products. Example: featured ids
     * [1,2,3,4], new [5] and best [1,7] give displayed ids 1,2,3,5,1,7. A full list of 1 to 8 then
     * leaves 4, 6 and 8, and product 4 stays because only three featured products count.
     */
    public void filterRemainingProducts() {
        List<Product> allProducts = viewModel.getAllProducts().getValue();
        // Until the full list has arrived, or while there is no view, the remaining section keeps
        // its previous items.
        if (allProducts == null || remainingAdapter == null) return;

        // IDs of the products already shown in the top sections
        List<Integer> displayedIds = new ArrayList<>();

        if (viewModel.getFeaturedProducts().getValue() != null) {
            List<Product> featured = viewModel.getFeaturedProducts().getValue();
            for (int i = 0; i < Math.min(featured.size(), 3); i++) {
                displayedIds.add(featured.get(i).getProductId());
            }
        }
        if (viewModel.getNewProducts().getValue() != null) {
            List<Product> newProducts = viewModel.getNewProducts().getValue();
            for (int i = 0; i < Math.min(newProducts.size(), 6); i++) {
                displayedIds.add(newProducts.get(i).getProductId());
            }
        }
        if (viewModel.getBestSellers().getValue() != null) {
            List<Product> bestSellers = viewModel.getBestSellers().getValue();
            for (int i = 0; i < Math.min(bestSellers.size(), 6); i++) {
                displayedIds.add(bestSellers.get(i).getProductId());
            }
        }

        ArrayList<Product> remainingProducts = new ArrayList<>();
        for (Product product : allProducts) {
            // A duplicate id in displayedIds, such as a product in two top sections, only repeats
            // a lookup. The scan is linear for each product.
            if (!displayedIds.contains(product.getProductId())) {
                remainingProducts.add(product);
            }
        }

        remainingAdapter.setItems(remainingProducts);
        if (combinedAdapter != null) {
            boolean isLoading = viewModel.getLoadingAll().getValue() != null && viewModel.getLoadingAll().getValue();
            // The combined adapter gets the same filtered list together with the full-list loading
            // flag.
            combinedAdapter.updateRemainingSection(remainingProducts, isLoading);
        }

        updateEmptyState();
    }

    /**
     * Sends the email to the registration script under the base URL. HomeCallback kind 1 receives
     * the reply and kind 2 receives a failure. When the fragment is detached, nothing is sent.
     */
    public void registerGoogleAccount(String email) {
        if (getContext() == null) return;

        String url = new StringBuilder().append(baseUrl).append("app_v1.0.24_php/RegisterGoogle.php").toString();
        HomeCallback listener = new HomeCallback(this, 1);
        HomeCallback errorListener = new HomeCallback(this, 2);

        JsonRequest registerRequest = new JsonRequest(0, errorListener, listener, url, email);

        // Each registration creates its own request queue from RequestQueueProvider.
        RequestQueueProvider.newRequestQueue(requireContext()).add(registerRequest);
    }

    /**
     * Stores the logged-in flag, the current static user id, the given name and the language
     * choice in the private "MyPrefs" preferences. apply writes in the background, so the values
     * may not yet be on disk when this returns.
     */
    public void saveLoginState(String username) {
        SharedPreferences preferences = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLoggedIn", true);
        editor.putInt("User_ID", MainActivity.userId);
        editor.putString("ProfileUsername", username);
        editor.putInt("preferred_language", MainActivity.preferredLanguage);
        editor.apply();
    }

    /**
     * Acts only on an actual change of language: it stores the new code in the static field and
     * passes the preference key to PreferenceStore.update. It then recreates the activity so every
     * screen is rebuilt, and choosing the current language does nothing.
     */
    public void setLanguage(int languageCode) {
        if (MainActivity.preferredLanguage != languageCode) {
            MainActivity.preferredLanguage = languageCode;
            Log.d("HomeFragment", "Language preference changed to: " + languageCode);
            PreferenceStore.update("preferred_language");

            if (getActivity() != null) {
                getActivity().recreate();
            }
        }
    }
}
