/*
 * Listener on the toolbar search item, owned by HomeFragment, that toggles the fragment's language
 * and currency items in step with the search field.
 */
package unnamed;

import android.view.MenuItem;

/**
 * While the home search field is open, the language and currency items are hidden so the field
 * has the toolbar's width; closing the field brings them back.
 */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final HomeFragment fragment;

    public SearchExpandListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        setOtherItemsVisible(false);
        // Returning true lets the field open; false would keep it closed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        setOtherItemsVisible(true);
        return true;
    }

    private void setOtherItemsVisible(boolean visible) {
        // An item that is still null is skipped, so a toggle before the menu exists does nothing.
        if (fragment.languageMenuItem != null) fragment.languageMenuItem.setVisible(visible);
        if (fragment.currencyMenuItem != null) fragment.currencyMenuItem.setVisible(visible);
    }
}
