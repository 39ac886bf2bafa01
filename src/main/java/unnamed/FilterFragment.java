package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.slider.Slider;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of the product search: category, brand, subcategory, size, wilaya and commune, and a
 * price limit.
 * helper holds the SearchFragment; "apply" and "reset" (FilterClickListener) write into its
 * filterState, search again and close this screen.
 */
public class FilterFragment extends BaseFragment {

    public DelegatingHelper helper;
    public Spinner categorySpinner;
    public Spinner brandSpinner;
    public Spinner subCategorySpinner;
    public Spinner sizeSpinner;
    public Spinner wilayaSpinner;
    public Spinner communeSpinner;
    public Slider priceInput;
    public ArrayList communes = new ArrayList();
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestQueueProvider.newRequestQueue(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        categorySpinner = view.findViewById(R.id.spinnerFilterCategory);
        brandSpinner = view.findViewById(R.id.spinnerFilterBrand);
        subCategorySpinner = view.findViewById(R.id.spinnerFilterSubCategory);
        sizeSpinner = view.findViewById(R.id.spinnerFilterSize);
        wilayaSpinner = view.findViewById(R.id.wilayaSpinner);
        communeSpinner = view.findViewById(R.id.communeSpinner);
        priceInput = view.findViewById(R.id.sliderFilterPrice);
        Button applyButton = view.findViewById(R.id.buttonFilterApply);
        Button resetButton = view.findViewById(R.id.buttonFilterReset);

        // Until the options arrive each spinner offers only its "all" entry.
        showOptions(new JSONObject());
        SearchFragment searchFragment = helper != null ? (SearchFragment) helper.getDelegate() : null;
        priceInput.setValue(searchFragment != null ? searchFragment.filterState.canvasWidth : SearchFragment.PRICE_ANY);

        applyButton.setOnClickListener(new FilterClickListener(this, 0));
        resetButton.setOnClickListener(new FilterClickListener(this, 1));

        // Choosing a wilaya loads its communes; "all wilayas" leaves only "all communes".
        wilayaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                int wilayaNumber = item instanceof CategoryItem ? ((CategoryItem) item).id : 0;
                if (wilayaNumber > 0) {
                    loadCommunes(wilayaNumber);
                } else {
                    new PreferencesHelper(FilterFragment.this).showCommunes(new ArrayList());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new PreferencesHelper(this).showCommunes(new ArrayList());

        loadOptions();
        loadWilayas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).configureToolbar(getString(R.string.filter_title), true);
        }
    }

    /**
     * GET get_filter_options.php?lang= gives {"success", "categories", "brands", "subcategories",
     * "sizes"}, each an array of {"id", "name"} in the app language.
     */
    public void loadOptions() {
        String url = getString(R.string.base_url) + "app_v1.0.24_php/get_filter_options.php?lang=" + MainActivity.preferredLanguage;
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            if (isAdded() && response.optBoolean("success", false)) {
                showOptions(response);
            }
        }, error -> Log.e("FilterFragment", "Loading filter options failed", error)));
    }

    /** GET get_wilayas.php gives {"success", "data": [{"wilaya_number", "wilaya_name"}]}. */
    public void loadWilayas() {
        String url = getString(R.string.base_url) + "app_v1.0.24_php/get_wilayas.php";
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            if (!isAdded()) return;
            List<CategoryItem> wilayas = new ArrayList<>();
            wilayas.add(new CategoryItem(getString(R.string.filter_all_wilayas), 0));
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; response.optBoolean("success", false) && data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) continue;
                wilayas.add(new CategoryItem(item.optString("wilaya_name"), item.optInt("wilaya_number")));
            }
            setItems(wilayaSpinner, wilayas, 0);
        }, error -> Log.e("FilterFragment", "Loading wilayas failed", error)));
    }

    /** GET get_communes.php?wilaya_number= ; CommuneJsonCallback fills the commune spinner. */
    public void loadCommunes(int wilayaNumber) {
        CommuneJsonCallback callback = new CommuneJsonCallback(new PreferencesHelper(this));
        String url = getString(R.string.base_url) + "app_v1.0.24_php/get_communes.php?wilaya_number=" + wilayaNumber;
        requestQueue.add(new StringRequest(Request.Method.GET, url, callback, callback));
    }

    /** Fills the four option spinners, each headed by an "all" entry with id 0. */
    public void showOptions(JSONObject options) {
        SearchFragment searchFragment = helper != null ? (SearchFragment) helper.getDelegate() : null;
        CropState state = searchFragment != null ? searchFragment.filterState : new CropState();

        List<CategoryItem> categories = new ArrayList<>();
        categories.add(new CategoryItem(getString(R.string.filter_all_categories), 0));
        List<BrandItem> brands = new ArrayList<>();
        brands.add(new BrandItem(getString(R.string.filter_all_brands), 0));
        List<SubCategoryItem> subCategories = new ArrayList<>();
        subCategories.add(new SubCategoryItem(getString(R.string.filter_all_subcategories), 0));
        List<SizeItem> sizes = new ArrayList<>();
        sizes.add(new SizeItem(getString(R.string.filter_all_sizes), 0));

        int categoryIndex = 0, brandIndex = 0, subCategoryIndex = 0, sizeIndex = 0;
        JSONArray array = options.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            categories.add(new CategoryItem(item.optString("name"), item.optInt("id")));
            if (item.optInt("id") == state.x) categoryIndex = categories.size() - 1;
        }
        array = options.optJSONArray("brands");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            brands.add(new BrandItem(item.optString("name"), item.optInt("id")));
            if (item.optInt("id") == state.y) brandIndex = brands.size() - 1;
        }
        array = options.optJSONArray("subcategories");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            subCategories.add(new SubCategoryItem(item.optString("name"), item.optInt("id")));
            if (item.optInt("id") == state.width) subCategoryIndex = subCategories.size() - 1;
        }
        array = options.optJSONArray("sizes");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            sizes.add(new SizeItem(item.optString("name"), item.optInt("id")));
            if (item.optInt("id") == state.height) sizeIndex = sizes.size() - 1;
        }
        setItems(categorySpinner, categories, categoryIndex);
        setItems(brandSpinner, brands, brandIndex);
        setItems(subCategorySpinner, subCategories, subCategoryIndex);
        setItems(sizeSpinner, sizes, sizeIndex);
    }

    private void setItems(Spinner spinner, List<?> items, int selection) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, new ArrayList<Object>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
    }
}
