/*
 * Holds the tab id it was created for. A click builds a new instance of that tab's screen, shows
 * it through MainActivity.showFragment as a root screen and highlights the same id.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * Click on one of the six bottom navigation tabs: opens the tab's screen as a root screen (the
 * back stack is cleared) and highlights the tab.
 */
public final class BottomNavClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int menuId;

    public BottomNavClickListener(MainActivity activity, int menuId) {
        this.activity = activity;
        this.menuId = menuId;
    }

    @Override
    public final void onClick(View view) {
        Fragment screen;
        if (menuId == R.id.menu_store) {
            screen = new StoreListFragment();
        } else if (menuId == R.id.menu_my_store) {
            screen = new MyStoreFragment();
        } else if (menuId == R.id.menu_radar) {
            screen = new RadarFragment();
        } else if (menuId == R.id.menu_cart) {
            screen = new CartFragment();
        } else if (menuId == R.id.menu_profile) {
            screen = new ProfileFragment();
        } else {
            // menu_home, and any id not matched above, opens Home.
            screen = new HomeFragment();
        }
        activity.showFragment(screen, true);
        // The id is highlighted as given, even when it matched no branch and Home was opened.
        activity.selectBottomNavItem(menuId);
    }
}
