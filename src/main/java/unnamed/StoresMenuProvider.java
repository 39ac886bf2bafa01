/*
 * Adds the Sort item in code and, when it is chosen, finds an anchor view and lets
 * StoreListFragment show its sort menu there.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuProvider;

import com.pelvalix.app.R;

/**
 * Toolbar menu of the store list: one "Sort" action that opens the sort options.
 */
public final class StoresMenuProvider implements MenuProvider {
    public final StoreListFragment fragment;

    public StoresMenuProvider(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // The id added here is the one onMenuItemSelected tests for, and also the view id it looks
        // up for the anchor.
        MenuItem sortItem = menu.add(Menu.NONE, R.id.action_sort_stores, Menu.NONE, R.string.sort);
        sortItem.setIcon(R.drawable.ic_sort);
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_sort_stores) {
            return false;
        }
        // The item is reported as handled even when the fragment is detached, so no other provider
        // acts on it.
        if (!fragment.isAdded()) {
            return true;
        }
        // The popup hangs from the toolbar button; when the item sits in the overflow menu the
        // list itself is the anchor.
        View anchor = fragment.requireActivity().findViewById(R.id.action_sort_stores);
        if (anchor == null) {
            anchor = fragment.getView();
        }
        // With neither a toolbar view nor a fragment view there is nowhere to attach the popup, so
        // nothing opens.
        if (anchor != null) {
            StoreListFragment.showSortMenu(fragment, anchor);
        }
        return true;
    }
}
