/*
 * Puts the app back to a first-start state for each Robolectric test, launches MainActivity with
 * or without a saved login, and reaches screens and waits for them. Tests call resetStatics and
 * startDevice before building an activity, because MainActivity's statics, SessionManager.prefs
 * and the WorkManager and androidx-startup singletons outlive one test in a JVM. Every wait goes
 * through waitFor, which polls a condition while the main looper runs in 20 ms steps so replies
 * from network threads get delivered, and fails after ten seconds. HeldScript swaps one
 * stub-server handler so chosen requests wait until released, which lets a test fix the order of
 * replies that would otherwise race.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AppLauncher;
import stubs.StubServer;

/** What the app's Robolectric tests share: a fresh start, a saved login, the shown screen, waiting on the main looper. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** MainActivity's statics and the session persist across the tests of one JVM. */
    static void resetStatics() {
        MainActivity.userId = 0;
        MainActivity.userName = null;
        MainActivity.userRole = 0;
        MainActivity.selectedCurrency = null;
        MainActivity.isLoggedIn = null;
        // The same value launchAs stores under preferred_language, so a reset start and a
        // logged-in start agree.
        MainActivity.preferredLanguage = 2;
        MainActivity.openChatListener = null;
        MainActivity.openChatProductId = -1;
        MainActivity.appInForeground = false;
        // Dropped with the statics above so the next start cannot reuse a value an earlier test's
        // application left behind.
        SessionManager.prefs = null;
    }

    /**
     * The launcher's start of the device, as in a new process: the tests of one JVM share the statics of WorkManager
     * and androidx-startup, which a new process starts without.
     */
    static void startDevice() throws Exception {
        // Nulling these static instances lets AppLauncher.startDevice set up WorkManager and
        // androidx-startup again; otherwise the instances bound to a previous test's application
        // would be found and kept.
        for (Field field : new Field[] {WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), AppInitializer.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        AppLauncher.startDevice();
    }

    /** A WorkManager whose periodic work a test can run (WorkManagerTestInitHelper's test driver). */
    static void initWorkManager(Context ctx) {
        // SynchronousExecutor runs work on the calling thread, so work a test triggers has
        // finished when the triggering call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** FileProvider keeps the roots it read in a static cache; each test has its own data folder. */
    static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        // The clear holds the map's own lock, so it cannot interleave with another thread that
        // holds that lock while it reads or fills the cache.
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** The saved login SessionManager.load reads at the next start (the caller adds to it and commits). */
    static SharedPreferences.Editor savedLogin(Context ctx, int userId, String username) {
        // Nothing is saved until the caller commits the returned editor; for example,
        // HomeTest.logIn commits user 3 as it is.
        return ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true)
                .putInt("User_ID", userId).putString("ProfileUsername", username);
    }

    /** A logged-in start. */
    static ActivityController<MainActivity> launchAs(Context ctx, int userId, String username) {
        // commit() writes synchronously, so the login is stored before the activity below reads
        // it.
        savedLogin(ctx, userId, username).putInt("preferred_language", 2).commit();
        // Cleared after the write so the start reads the stored login and not a cached object.
        SessionManager.prefs = null;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A start where no map tile may come from the internet: every map view works from the (empty) tile cache only. */
    static MainActivity launchWithOfflineMaps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after setup(), so only fragments whose views are created from now on get
        // offline maps; the first screen created during setup is not touched. The true flag also
        // reaches child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                MapView map = v.findViewById(R.id.map);
                if (map != null) {
                    map.setUseDataConnection(false);
                }
            }
        }, true);
        return activity;
    }

    static Location location(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix carries the current time rather than zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The device's GPS gives a fix at this place, and the app may use the location. */
    static void gpsFix(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix arrives, so the app's location checks pass when
        // it is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = location(lat, lon);
        // simulateLocation delivers the fix under its own provider, so the provider must be GPS to
        // reach GPS listeners.
        fix.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Stores tab, the store in the given row, then its "Buy from this store". */
    static StoreProductsFragment openStoreProducts(MainActivity activity, int row) throws Exception {
        activity.findViewById(R.id.menu_store).performClick();
        StoreListFragment list = waitForResumedScreen(activity, StoreListFragment.class);
        // The row's holder must be laid out before it can be clicked; a store list with fewer rows
        // ends in the "timed out" assertion.
        waitFor(() -> list.recyclerView != null && list.recyclerView.findViewHolderForAdapterPosition(row) != null);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        StoreProfileFragment profile = waitForResumedScreen(activity, StoreProfileFragment.class);
        profile.requireView().findViewById(R.id.buttonStoreProductsForSale).performClick();
        return waitForResumedScreen(activity, StoreProductsFragment.class);
    }

    /**
     * A stub script whose chosen requests wait until release(), then get the given answer; close() puts the script
     * back. The server handles requests under its lock, which the waiting gives up, so other requests go on.
     */
    static final class HeldScript implements AutoCloseable {
        private final StubServer server;
        private final String name;
        /**
         * Kept so close() can put it back; if the name had no script, close() puts null back.
         */
        private final StubServer.Handler original;
        private boolean released;
        /**
         * Counts every request this script answered, held or not, including those whose handler
         * threw.
         */
        volatile int answered;

        HeldScript(StubServer server, String name, Predicate<StubServer.Req> held, StubServer.Handler answer) {
            this.server = server;
            this.name = name;
            this.original = server.scripts.get(name);
            // A null answer means held requests get the original script's reply once released.
            StubServer.Handler given = answer == null ? original : answer;
            server.scripts.put(name, req -> {
                while (held.test(req) && !released) server.wait(20);
                try {
                    return given.handle(req);
                } finally {
                    answered++;
                }
            });
        }

        void release() {
            synchronized (server) {
                released = true;
                // notifyAll wakes held requests at once instead of at their next 20 ms recheck.
                server.notifyAll();
            }
        }

        @Override
        public void close() {
            // Releasing before restoring lets requests already waiting inside this script finish
            // with their answer.
            release();
            server.scripts.put(name, original);
        }
    }

    static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitForScreen(MainActivity activity, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(shownFragment(activity)));
        // Waits only for the fragment type; the fragment may still be before onResume, unlike
        // waitForResumedScreen.
        return (T) shownFragment(activity);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T waitForResumedScreen(MainActivity activity, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(shownFragment(activity)) && shownFragment(activity).isResumed());
        return (T) shownFragment(activity);
    }

    static void idle() {
        // Runs whatever the paused main looper has due within the next 20 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // do-while: the looper idles at least once, even for zero millis, and the wait is measured
        // in real time.
        do {
            idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Volley, OkHttp and Glide reply on their own threads; the main looper delivers the results while it idles. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked once more here, so one that becomes true on the last pass still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
