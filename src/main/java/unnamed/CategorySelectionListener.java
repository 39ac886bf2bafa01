/*
 * Reacts to a category choice in three steps. It first resets the subcategory list to its single
 * hint entry, then drops any subcategory request still outstanding, and finally, for a real
 * category, queues a new GET. The listener touches the fragment's lists, adapter, spinner, queue
 * and apiClient, so those must exist before the spinner can fire it. The reply goes to
 * FragmentCallback kind 5 and the error to kind 6.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Spinner listener of AddProductFragment. kind 0, the only kind, is the category spinner: choosing
 * a category loads its subcategories (a GET tagged "SubCategoriesTag", answered to FragmentCallback
 * kind 5); the hint entry (id 0) empties and disables the subcategory spinner.
 */
public final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final AddProductFragment fragment;

    public CategorySelectionListener(int kind, AddProductFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips events while the fragment is detached. The size check protects the get below from
        // a position past the end of categoryItems.
        if (fragment.getContext() == null || !fragment.isAdded() || position >= fragment.categoryItems.size()) {
            return;
        }
        CategoryItem category = fragment.categoryItems.get(position);
        // The list goes back to the hint entry until the new subcategories arrive.
        fragment.subcategoryItems.clear();
        fragment.subcategoryItems.add(new SizeItem(fragment.getString(R.string.select_subcategory_hint), 0));
        fragment.subcategoryAdapter.notifyDataSetChanged();
        fragment.subcategorySpinner.setSelection(0);
        // Disabled so nothing can be picked from the hint-only list while the load runs.
        fragment.subcategorySpinner.setEnabled(false);
        // Without a queue the reset above still happens, but no load starts.
        if (fragment.requestQueue == null) {
            return;
        }
        // A reply for a category chosen before this one must not fill the list.
        fragment.requestQueue.cancelAll("SubCategoriesTag");
        // Cancelling comes before this check, so choosing the hint also discards a load still
        // running for the earlier category.
        if (category.id == 0) {
            return;
        }
        // For example, category id 7 adds category_id=7 and the preferred language as query
        // parameters to the subcategory path built by apiClient.
        String url = Uri.parse(fragment.apiClient.buildUrl(fragment.getString(R.string.api_path_get_subcategories))).buildUpon()
                .appendQueryParameter("category_id", String.valueOf(category.id))
                .appendQueryParameter("lang", String.valueOf(MainActivity.preferredLanguage))
                .build().toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new FragmentCallback(fragment, 5), new FragmentCallback(fragment, 6));
        // This tag is what the cancelAll above matches.
        request.setTag("SubCategoriesTag");
        fragment.requestQueue.add(request);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
