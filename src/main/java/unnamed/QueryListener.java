/*
 * Connects the home toolbar SearchView to navigation. A non-blank submit collapses the search item
 * and loads a SearchFragment for the trimmed text.
 */
package unnamed;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.pelvalix.app.MainActivity;

/**
 * Query listener of the home toolbar search (kind 1, the only kind built). Submitting a query
 * closes the search field and opens the results screen; typing alone does nothing.
 */
public final class QueryListener implements SearchView.OnQueryTextListener {
    public final HomeFragment fragment;
    public final int kind;
    public final MenuItem searchItem;

    public QueryListener(HomeFragment fragment, int kind, MenuItem searchItem) {
        this.fragment = fragment;
        this.kind = kind;
        this.searchItem = searchItem;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A blank query is left to the SearchView, which keeps the field open.
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        Log.d("HomeFragment", "Search submitted: " + query);
        // The search item is collapsed before navigating so that the field is not left expanded.
        searchItem.collapseActionView();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).loadFragment(SearchFragment.newInstance(query.trim()), false);
        }
        // Returning true marks the submit as handled, so the SearchView takes no default action of
        // its own.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView, which means nothing is filtered
        // while the user types.
        return false;
    }
}
