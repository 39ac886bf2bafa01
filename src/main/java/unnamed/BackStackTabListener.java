/*
 * Whenever the back stack changes, it looks up the fragment now in fragmentContainer and, by that
 * fragment's class, asks MainActivity to highlight the matching tab. A screen of any other class
 * matches no branch and makes no call, so the previously highlighted tab stays.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

/**
 * MainActivity's back-stack listener. After a push or a pop the bottom navigation highlights the
 * tab of the screen now showing, when that screen is one of the six tab screens; other screens
 * keep the tab they were opened from. The toolbar title and up arrow are set by the screen itself
 * (configureToolbar in its onResume), which runs again when a pop shows it.
 */
public final class BackStackTabListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public BackStackTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // This is read after the change, so it is the screen the user now sees; it is null when
        // the container is empty, which matches no branch.
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (current instanceof HomeFragment) {
            activity.selectBottomNavItem(R.id.menu_home);
        } else if (current instanceof StoreListFragment) {
            activity.selectBottomNavItem(R.id.menu_store);
        } else if (current instanceof MyStoreFragment) {
            activity.selectBottomNavItem(R.id.menu_my_store);
        } else if (current instanceof RadarFragment) {
            activity.selectBottomNavItem(R.id.menu_radar);
        } else if (current instanceof CartFragment) {
            activity.selectBottomNavItem(R.id.menu_cart);
        } else if (current instanceof ProfileFragment) {
            activity.selectBottomNavItem(R.id.menu_profile);
        }
    }
}
