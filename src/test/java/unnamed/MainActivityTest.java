/*
 * Drives the main activity under Robolectric against a local stub server. The tests check the
 * start screen, tab switching with its selected icon, back from a screen pushed over a tab, and a
 * saved login read at start. Screens are read through current, which keeps running the main looper
 * in real time so that replies from other threads are handled before each assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The app shell: launch, the six tabs, back from a pushed screen, the restored login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Login state lives in static fields that outlive one test in the same JVM, so they are
     * cleared here to start each test logged out.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start(8089);
        MainActivity.isLoggedIn = null;
        MainActivity.userId = 0;
        SessionManager.prefs = null;
        startDevice();
    }

    /** Idles the main looper for a while, so that the screen's replies from the stub server arrive. */
    static Fragment current(MainActivity activity) throws InterruptedException {
        // The wait uses wall-clock time, not the looper clock. The 20 ms sleeps let background
        // threads and the stub server answer, and each idle runs what they posted, about 75 rounds
        // in 1.5 s.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shownFragment(activity);
    }

    @Test
    public void launchShowsHomeAndEachTabOpensItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(activity) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.icon_home).isSelected());

        // The three arrays are parallel: entry i holds the tab to click, the icon that must become
        // selected and the screen class that must show. Home comes last, so the loop ends where
        // launch began.
        int[] tabs = {R.id.menu_store, R.id.menu_my_store, R.id.menu_radar, R.id.menu_cart, R.id.menu_profile, R.id.menu_home};
        int[] icons = {R.id.icon_store, R.id.icon_my_store, R.id.icon_radar, R.id.icon_cart, R.id.icon_profile, R.id.icon_home};
        Class<?>[] screens = {StoreListFragment.class, MyStoreFragment.class, RadarFragment.class, CartFragment.class,
                ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], current(activity).getClass());
            assertTrue(activity.findViewById(icons[i]).isSelected());
            // The next icon by index must be cleared, wrapping with the modulo: at i = 5 (home) it
            // checks icons[0], the store icon.
            assertFalse(activity.findViewById(icons[(i + 1) % icons.length]).isSelected());
        }
    }

    @Test
    public void backFromAPushedScreenReturnsToTheOneBefore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_store).performClick();
        // The screen is pushed while the store tab is active, so back must return to the store
        // list with that tab's icon still selected.
        activity.showFragment(new AboutFragment(), false);
        assertTrue(current(activity) instanceof AboutFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(current(activity) instanceof StoreListFragment);
        assertTrue(activity.findViewById(R.id.icon_store).isSelected());
    }

    @Test
    public void savedLoginIsRestoredAtStart() {
        // The login is committed before the activity is built, so it is already stored when
        // startup reads it.
        savedLogin(RuntimeEnvironment.getApplication(), 3, "amina").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Boolean.TRUE, MainActivity.isLoggedIn);
        assertEquals(3, MainActivity.userId);
        ImageView profileIcon = activity.findViewById(R.id.icon_profile);
        // The profile icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_profile_loggedin, shadowOf(profileIcon.getDrawable()).getCreatedFromResId());
    }
}
