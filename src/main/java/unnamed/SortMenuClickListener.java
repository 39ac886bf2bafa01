/*
 * Popup menu listener that maps each sort item's id to a StoreListFragment method; the two
 * distance sorts go through loadNearbyStores, and the others call the fragment's name and rating
 * sorts.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Runs the sort picked in StoreListFragment.showSortMenu. Item IDs: 1 nearest, 2 farthest,
 * 3 name A-Z, 4 name Z-A, 5 best rated.
 */
public final class SortMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final StoreListFragment fragment;

    public SortMenuClickListener(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The ids must match the ones showSortMenu gives its items; an id not listed here does
        // nothing.
        switch (item.getItemId()) {
            case 1:
                // The distance sorts need the device location first.
                fragment.loadNearbyStores(true);
                return true;
            case 2:
                // false selects the farthest-first order of the same load.
                fragment.loadNearbyStores(false);
                return true;
            case 3:
                fragment.sortByName(true);
                return true;
            case 4:
                fragment.sortByName(false);
                return true;
            case 5:
                fragment.sortByRating();
                return true;
            default:
                // Returning false leaves an unknown item unhandled by this listener.
                return false;
        }
    }
}
