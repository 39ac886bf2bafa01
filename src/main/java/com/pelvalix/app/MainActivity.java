/*
 * Hosts the app's screens as fragments in one container and ties together session state,
 * navigation, the toolbar, notifications and message polling. onCreate builds the toolbar and
 * bottom bar, registers notification channels, loads the session and currency settings, then opens
 * either a deep link or the home screen. onNewIntent sends later links and notification actions
 * through the same handlers. Navigation goes through loadFragment: root screens clear the back
 * stack and other screens are pushed onto it, while selectBottomNavItem only changes which tab
 * looks selected. Polling state lives in pollHandler, pollRunnable, pollIntervalMs and
 * fastPollingActive, and onResume picks a polling interval based on the visible screen.
 */
package com.pelvalix.app;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.RangesKt;

import unnamed.AdminChatFragment;
import unnamed.BackStackTabListener;
import unnamed.BottomNavClickListener;
import unnamed.CartFragment;
import unnamed.ChatNotificationListener;
import unnamed.CurrencyRatesListener;
import unnamed.DelegatingHelper;
import unnamed.DialogActionListener;
import unnamed.DispatchRunnable;
import unnamed.HomeFragment;
import unnamed.KeepOldVersionListener;
import unnamed.LocaleHelper;
import unnamed.Logger2;
import unnamed.LoginFragment;
import unnamed.MessagePollRunnable;
import unnamed.MessageWorker;
import unnamed.MyStoreFragment;
import unnamed.PopBackStackCallback;
import unnamed.ProductDetailsFragment;
import unnamed.ProfileFragment;
import unnamed.RadarFragment;
import unnamed.RequestQueueProvider;
import unnamed.SessionManager;
import unnamed.StoreListFragment;
import unnamed.SystemBarsInsetsListener;
import unnamed.SystemHelper;
import unnamed.ToolbarUpClickListener;
import unnamed.UpdateChecker;

/**
 * Main activity for the Pelvalix shopping app.
 *
 * <p>Handles:
 * - Live message polling via WorkManager and Handler
 * - Deep link navigation (Email confirmation, notifications)
 * - Bottom navigation bar management
 * - Custom toolbar setup
 * </p>
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Session values are public static fields, so they are shared across activity instances and
     * readable from other classes without a reference to this activity.
     */
    public static int userId;
    public static String userName;
    public static int userRole;
    public static String selectedCurrency;
    /**
     * A Boolean rather than a boolean, so it can be null; every check in this class treats null
     * the same as logged out.
     */
    public static Boolean isLoggedIn;
    /** The app language: 0 Arabic, 1 French, 2 English (LocaleHelper applies it). */
    public static int preferredLanguage = 2;

    // ==================== Polling via Handler ====================
    public final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * The interval last chosen for handler polling. schedulePolling compares new requests against
     * it, so asking again for the same interval does not restart polling.
     */
    public long pollIntervalMs = 60000L;
    /**
     * True while pollRunnable is scheduled on pollHandler for an interval under 15 minutes.
     * schedulePolling and cancelPolling clear it whenever they remove the callbacks.
     */
    public boolean fastPollingActive = false;
    /**
     * The single runnable instance posted to and removed from pollHandler. Removal by reference
     * only works because the same object is always used.
     */
    public final MessagePollRunnable pollRunnable = new MessagePollRunnable(11, this);

    // ==================== Polling Management ====================

    public static ChatNotificationListener openChatListener;

    /**
     * Polling needs a logged-in user with a positive id; otherwise the method returns before
     * touching WorkManager or the handler. Examples: 10 seconds is 10000 ms, below 900000 ms, so
     * the handler is used; 15 minutes is exactly 900000 ms, which is not below it, so only the
     * worker remains.
     */
    public final void schedulePolling(long interval, TimeUnit unit) {
        // Guards against calls from onResume before login or after logout. With a null or false
        // isLoggedIn, nothing is scheduled and any existing handler polling is left as it is.
        if (isLoggedIn == null || !isLoggedIn || userId <= 0) return;

        long intervalMillis = unit.toMillis(interval);
        // Fifteen minutes is the dividing line because the WorkManager job below repeats every 15
        // minutes, and only shorter intervals need handler polling on top of it.
        boolean useFastPolling = intervalMillis < TimeUnit.MINUTES.toMillis(15);

        // Always schedule the 15-min background worker as backup
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        // The worker receives the current user id as input data under the key user_id.
        values.put("user_id", userId);
        Data inputData = new Data(values);
        Data.toByteArrayInternal(inputData);

        // The flex window is clamped into the range 300000 to 900000 ms. A 900000 ms flex stays at
        // 900000, equal to the 15-minute repeat interval.
        PeriodicWorkRequest.Builder workRequestBuilder;

        // 15-minute repeat interval with a flex window clamped to 5..15 minutes
        workRequestBuilder = new PeriodicWorkRequest.Builder(MessageWorker.class, 900000L, TimeUnit.MILLISECONDS,
                RangesKt.coerceIn(900000L, 300000L, 900000L), TimeUnit.MILLISECONDS);

        workRequestBuilder.setInputData(inputData);
        PeriodicWorkRequest workRequest = workRequestBuilder.build();
        WorkManager workManager = WorkManager.getInstance(this);
        // Under the KEEP policy, an existing job named message_worker is left unchanged. Calling
        // this method from every onResume therefore does not reset the worker's schedule or its
        // user_id input.
        workManager.enqueueUniquePeriodicWork("message_worker", ExistingPeriodicWorkPolicy.KEEP, workRequest);

        if (useFastPolling) {
            // Start fast polling bypass if needed OR if interval has changed
            if (!fastPollingActive || intervalMillis != pollIntervalMs) {
                // Pending posts are removed before the new interval is recorded, so at most one
                // instance of pollRunnable is queued after an interval change.
                pollHandler.removeCallbacks(pollRunnable);
                pollIntervalMs = intervalMillis;
                fastPollingActive = true;
                // post runs the runnable on the main looper as soon as possible rather than
                // waiting one interval.
                pollHandler.post(pollRunnable);
                Log.d(TAG, "Fast polling started. Interval: " + intervalMillis + "ms for User_ID: " + userId);
            }
        } else {
            // Rely only on the 15-min WorkManager backup
            pollHandler.removeCallbacks(pollRunnable);
            // Clearing the flag makes the next call with a short interval start handler polling
            // again, even if that interval equals the old pollIntervalMs.
            fastPollingActive = false;
            Log.d(TAG, "Fast polling stopped. Background backup (15 min) remains active.");
        }
    }

    // ==================== Toolbar Configuration ====================

    public Toolbar toolbar;
    /**
     * These are the custom toolbar views; configureToolbar and restoreDefaultToolbar switch
     * between them instead of using the action bar's own title.
     */
    public TextView logoText, titleText;


    /**
     * -1 is the value meaning no product chat is set.
     */
    public static int openChatProductId = -1;

    // ==================== Bottom Navigation ====================

    public boolean isUpEnabled;
    /**
     * The title and up-button state captured once by setupCustomToolbar; restoreDefaultToolbar
     * puts them back.
     */
    public CharSequence title;
    /**
     * Stays null until setupBottomNav runs, and updateProfileIcon does nothing while it is null.
     */
    public View bottomNavigationContainer;

    // ==================== State ====================

    public PopBackStackCallback backPressedCallback;

    /** Whether the fragment is one of the bottom navigation's top-level screens. */
    public static boolean isTopLevelFragment(Fragment fragment) {
        // Each class is tested with instanceof, so subclasses of these screens also count as top
        // level; a null fragment returns false.
        return fragment != null && (fragment instanceof HomeFragment || fragment instanceof StoreListFragment
                || fragment instanceof RadarFragment || fragment instanceof MyStoreFragment
                || fragment instanceof CartFragment || fragment instanceof ProfileFragment);
    }

    // ==================== Lifecycle ====================

    @Override
    public final void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before any resources are read, so strings and
        // layouts inflated later use the chosen language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and setContentView. The insets listener
        // registered below then pads the root view so content clears the system bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate: Activity starting.");

        toolbar = findViewById(R.id.mainToolbar);
        logoText = findViewById(R.id.toolbarLogoText);
        titleText = findViewById(R.id.toolbarTitleText);

        // A restricted context skips font loading and leaves the default typeface. If getFont
        // throws, the catch falls back to a bold system typeface.
        try {
            Typeface bringFont;
            if (isRestricted()) {
                bringFont = null;
            } else {
                bringFont = ResourcesCompat.getFont(this, R.font.bring_race);
            }
            if (logoText != null && bringFont != null) {
                logoText.setTypeface(bringFont);
            }
        } catch (Exception e) {
            Log.w(TAG, "Custom font R.font.bring_race not found. Using system bold.");
            if (logoText != null) {
                logoText.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
            }
        }

        setSupportActionBar(toolbar);
        // Sets the home layout: no up arrow, logo shown, and zero content insets.
        // setupCustomToolbar later reads this state.
        configureToolbar("Home", false);

        // A fresh start places HomeFragment directly without the back stack. After recreation, the
        // fragment manager restores the previous screens instead.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, new HomeFragment(), null);
            transaction.commit();
        }

        // Without this listener, content would draw under the status and navigation bars, because
        // edge-to-edge is enabled above.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new SystemBarsInsetsListener(5, this));

        // Setup notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationChannel channel = SystemHelper.createOrderChannel();
            SystemHelper.setOrderChannelDescription(channel);
            manager.createNotificationChannel(channel);
            NotificationChannel channel1 = SystemHelper.createPromotionsChannel();
            SystemHelper.setPromotionsChannelDescription(channel1);
            manager.createNotificationChannel(channel1);
            NotificationChannel channel2 = SystemHelper.createMessagesChannel();
            SystemHelper.setMessagesChannelDescription(channel2);
            SystemHelper.enableBadge(channel2);
            manager.createNotificationChannel(channel2);
        }

        // Initialize SharedPreferences singleton
        if (SessionManager.prefs == null) {
            // The static prefs are set only once per process; later activity instances reuse them.
            // load runs on every onCreate.
            SessionManager.prefs = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        }
        SessionManager.load();

        // Load selected currency
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // Currency uses a separate preference file from the session, and the default is DZD when
        // nothing has been saved.
        selectedCurrency = prefs.getString("selected_currency", "DZD");

        // Fetch currency rates
        DelegatingHelper listener = new DelegatingHelper(20, this);
        SharedPreferences currencyPrefs = getSharedPreferences("currency_prefs", Context.MODE_PRIVATE);
        long lastUpdate = currencyPrefs.getLong("rates_timestamp", 0);
        // A missing timestamp reads as 0, so the first launch always fetches. Example: rates saved
        // 20 hours ago are under 24 hours, so the cached path runs and no request is made.
        if (System.currentTimeMillis() - lastUpdate < TimeUnit.DAYS.toMillis(1)) {
            runOnUiThread(new DispatchRunnable(13, listener));
        } else {
            Log.d("CurrencyUtils", "Fetching new currency rates from your server.");
            // The request URL is built from the base_url string resource. On success,
            // CurrencyRatesListener receives currencyPrefs; on error, Logger2 handles it. Both are
            // given the same listener as the cached path.
            String url = getString(R.string.base_url) + "app_v1.0.24_php/get_currency_rates.php";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new CurrencyRatesListener(currencyPrefs, 1, listener),
                    new Logger2(listener));
            RequestQueueProvider.newRequestQueue(this).add(request);
        }

        // Must run after configureToolbar above, because it reads the title and up state that call
        // left on the action bar.
        setupCustomToolbar();
        setupBottomNav();
        // Called after setupBottomNav, because updateProfileIcon returns early while
        // bottomNavigationContainer is null.
        updateProfileIcon();

        // Back press handling
        backPressedCallback = new PopBackStackCallback(1, this);
        // Registered with this activity as its lifecycle owner, so the dispatcher only uses the
        // callback while the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Runs the HomeFragment transaction from above now, so the back-stack listener added next
        // does not see it as a later change.
        getSupportFragmentManager().executePendingTransactions();

        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackTabListener(this));

        // Version checks and the initial deep link run only on a fresh start, not when the
        // activity is recreated.
        if (savedInstanceState == null) {
            checkForOldVersion();
            new UpdateChecker(this, 22).check(false);
            if (!handleDeepLink(getIntent())) {
                showFragment(new HomeFragment(), true);
                selectBottomNavItem(R.id.menu_home);
            }
        }
        // If handleDeepLink consumed the link, getIntent now returns an empty Intent with a null
        // action, so this call returns at once.
        handleNotificationIntent(getIntent());

        // Starts only the 15-minute worker, because 15 minutes is not below the fast-polling
        // threshold; onResume then switches to handler polling.
        if (isLoggedIn != null && isLoggedIn) {
            schedulePolling(15, TimeUnit.MINUTES);
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Request code 101 is the
        // code onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
    }

    private void setupCustomToolbar() {
        toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Falls back to app_name when the action bar has no title, and writes that fallback
            // back so the bar and the saved field agree.
            title = actionBar.getTitle() == null ? getString(R.string.app_name) : actionBar.getTitle();
            // Reads the home-as-up display bit. Right after configureToolbar("Home", false), this
            // bit is off, so isUpEnabled becomes false.
            isUpEnabled = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            if (actionBar.getTitle() == null) {
                actionBar.setTitle(title);
            }
        } else {
            title = getString(R.string.app_name);
        }
    }

    private void setupBottomNav() {
        bottomNavigationContainer = findViewById(R.id.bottomNavigationViewContainer);
        // Each view is bound to a listener carrying its own id; ids missing from the layout are
        // skipped without error.
        int[] menuIds = {R.id.menu_home, R.id.menu_store, R.id.menu_my_store, R.id.menu_radar, R.id.menu_cart, R.id.menu_profile};
        // The same six ids also appear in selectBottomNavItem.
        for (int i = 0; i < menuIds.length; i++) {
            int menuId = menuIds[i];
            View item = findViewById(menuId);
            if (item != null) {
                item.setOnClickListener(new BottomNavClickListener(this, menuId));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes pending posts so the handler does not run pollRunnable after the activity is
        // gone. The WorkManager job is not cancelled here.
        pollHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        Log.d(TAG, "onNewIntent called.");
        handleDeepLink(intent);
        handleNotificationIntent(intent);
    }

    // ==================== Options Menu ====================

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through the back dispatcher, so it follows the same
        // path as the system back button, including backPressedCallback.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ==================== Permissions ====================

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the request made in onCreate are handled. An empty grantResults array
        // counts as denied.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Notification permission granted.");
            } else {
                Log.w(TAG, "Notification permission denied.");
            }
        }
    }

    // ==================== Deep Link Handling ====================

    public final boolean handleDeepLink(Intent intent) {
        // Only VIEW intents that carry a data URI are checked; returns false otherwise so the
        // caller can open the home screen.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri url = intent.getData();
            Log.d(TAG, "handleDeepLink: Processing URI: " + url.toString());

            if ("https".equals(url.getScheme()) && "app-server.example".equals(url.getHost())
                    && url.getPath() != null && url.getPath().contains("confirm.php")
                    || "pelvalix".equals(url.getScheme()) && "login".equals(url.getHost())) {
                // The token is read only to log whether it is present; it is not passed to
                // LoginFragment.
                String token = url.getQueryParameter("token");
                Log.d(TAG, "handleDeepLink: Confirmation link detected. Token: "
                        + (token == null ? "NULL" : "present") + ". Navigating to LoginFragment.");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, new LoginFragment(), null);
                transaction.commit();
                // Replacing the intent means a later getIntent does not carry the link, so the
                // link is not processed a second time.
                setIntent(new Intent());
                return true;
            }
        }
        return false;
    }

    public final void handleNotificationIntent(Intent intent) {
        // Intents without an action, including those already consumed, return here.
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        Log.d(TAG, "handleNotificationIntent: Action = " + action);

        // Consume the action so it is not handled again
        switch (action) {
            case "OPEN_PRODUCT_DETAIL_ROOM_CHAT":
                // The action is cleared on the intent object itself, so a second pass with the
                // same intent matches neither case.
                intent.setAction(null);
                Object subjectId = intent.getExtras() != null ? intent.getExtras().get("subject_id") : null;
                int sellerId = intent.getIntExtra("owner_id", -1);
                int senderId = intent.getIntExtra("sender_id", -1);
                int otherUserId = intent.getIntExtra("other_user_id", -1);

                int productId = -1;
                // subject_id can arrive as a String or an Integer. A string that does not parse
                // leaves productId at -1, which falls through to the admin chat.
                if (subjectId instanceof String) {
                    try { productId = Integer.parseInt((String) subjectId); } catch (Exception e) { }
                } else if (subjectId instanceof Integer) {
                    productId = (Integer) subjectId;
                }

                if (productId != -1) {
                    // Example: the current userId is 7, owner_id is 7 and sender_id is 12, so the
                    // buyer is 12. If the current user is 12 instead, the buyer is the owner, 7.
                    // With no usable ids, it stays -1.
                    int buyerId = -1;
                    
                    // An explicit other_user_id is the chat counterpart
                    if (otherUserId != -1) {
                        buyerId = otherUserId;
                    } else if (sellerId != -1) {
                        // If no other_user_id, assume owner/buyer relationship
                        buyerId = (userId == sellerId) ? senderId : sellerId;
                    }

                    // Opened as a non-root screen, so it goes on the back stack and back returns
                    // to the previous screen.
                    showFragment(ProductDetailsFragment.newInstance(productId, buyerId, true), false);
                } else {
                    Log.w(TAG, "Notification data was incomplete (missing subject_id). Opening Admin chat.");
                    showFragment(new AdminChatFragment(), false);
                }
                break;
            case "OPEN_MESSENGER":
                intent.setAction(null);
                Log.d(TAG, "Handling OPEN_MESSENGER action. Redirecting to Admin chat.");
                showFragment(new AdminChatFragment(), false);
                break;
        }
    }

    // ==================== Fragment Navigation ====================

    public final void selectBottomNavItem(int itemId) {
        final int[] menuIds = {R.id.menu_home, R.id.menu_store, R.id.menu_my_store, R.id.menu_radar, R.id.menu_cart, R.id.menu_profile};
        final int[] iconIds = {R.id.icon_home, R.id.icon_store, R.id.icon_my_store, R.id.icon_radar, R.id.icon_cart, R.id.icon_profile};
        final int[] textIds = {R.id.text_home, R.id.text_store, R.id.text_my_store, R.id.text_radar, R.id.text_cart, R.id.text_profile};

        for (int i = 0; i < menuIds.length; i++) {
            // The three arrays are matched by index. An id not in menuIds deselects every tab.
            boolean isSelected = menuIds[i] == itemId;
            View icon = findViewById(iconIds[i]);
            TextView text = findViewById(textIds[i]);
            if (icon != null) icon.setSelected(isSelected);
            if (text != null) text.setSelected(isSelected);
        }
    }

    /**
     * Shows a fragment, tagged with its simple class name.
     *
     * <p>A root fragment clears the back stack first; any other fragment
     * is added to the back stack.
     */
    public final void showFragment(Fragment fragment, boolean isRootFragment) {
        // The simple class name is both the fragment tag and the back-stack entry name.
        loadFragment(fragment, isRootFragment, fragment.getClass().getSimpleName());
    }

    /** Same as showFragment: the screens call it under this name. */
    public final void loadFragment(Fragment fragment, boolean isRoot) {
        // Calls the two-argument showFragment, which then calls the three-argument loadFragment.
        showFragment(fragment, isRoot);
    }

    public final void loadFragment(Fragment fragment, boolean isRoot, String stateKey) {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment currently in the container, used for the same-class check on root
        // navigation.
        Fragment currentFragment = fm.findFragmentById(R.id.fragmentContainer);

        // Root navigation to the screen already shown does nothing, except for RadarFragment,
        // which is always replaced. Any other root first pops every back-stack entry.
        if (isRoot) {
            // For top-level navigation, if it's the same class and NOT a dynamic RadarFragment refresh, just return.
            if (currentFragment != null && currentFragment.getClass().getName().equals(fragment.getClass().getName()) 
                    && !(fragment instanceof RadarFragment)) {
                return;
            }
            // The pop runs now: the back-stack listener highlights the tab of the screen under it before the caller
            // highlights the new root's tab, not after.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, stateKey);
        // Only non-root screens can be popped back; a root screen replaces the container without a
        // back-stack entry.
        if (!isRoot) {
            transaction.addToBackStack(stateKey);
        }
        // commit throws IllegalStateException once the activity has saved its state. It is caught
        // and logged, so that navigation is dropped rather than crashing the app.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e(TAG, "loadFragment: IllegalStateException for " + stateKey, e);
        }
    }

    /**
     * When logged in, it only refreshes the icon and keeps the 15-minute worker, which also stops
     * handler polling. When logged out, it stops both the handler and the worker.
     */
    public final void cancelPolling() {
        updateProfileIcon();
        if (isLoggedIn != null && isLoggedIn) {
            schedulePolling(15, TimeUnit.MINUTES);
            return;
        }
        Log.d(TAG, "Cancelling all message checks.");
        pollHandler.removeCallbacks(pollRunnable);
        WorkManager workManager = WorkManager.getInstance(this);
        // The unique work that schedulePolling enqueues.
        workManager.cancelUniqueWork("message_worker");
        // Reset so that handler polling after the next login is not skipped by the interval check.
        fastPollingActive = false;
    }

    /** After a login: the profile icon changes and message polling starts for the new user. */
    public final void onUserLoggedIn() {
        // Relies on isLoggedIn already being true; otherwise this call stops all polling instead
        // of starting it.
        cancelPolling();
    }

    // ==================== UI Helpers ====================

    @Override
    public final void onResume() {
        super.onResume();
        // Re-enables the back callback if something disabled it, unless the activity is finishing.
        if (backPressedCallback != null && !backPressedCallback.isEnabled() && !isFinishing()) {
            backPressedCallback.setEnabled(true);
        }
        updateProfileIcon();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        boolean isAdminChat = currentFragment instanceof AdminChatFragment;
        if (isAdminChat) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }

        // Chat screens poll every 10 seconds and other screens every 60000 ms. Both are below 15
        // minutes, so handler polling stays on for as long as the activity is resumed.
        if (isAdminChat || (currentFragment instanceof ProductDetailsFragment)) {
            schedulePolling(10, TimeUnit.SECONDS);
        } else {
            schedulePolling(1, TimeUnit.MINUTES);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A static flag readable from other classes; true between onStart and onStop.
        appInForeground = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        appInForeground = false;
        Log.d(TAG, "onStop: Backgrounding app. Current fast polling remains active.");
    }

    public static boolean appInForeground;

    public final void updateProfileIcon() {
        // The icon is not touched until the bottom bar has been set up, so calls before
        // setupBottomNav have no effect.
        if (bottomNavigationContainer == null) return;
        ImageView profileIcon = findViewById(R.id.icon_profile);
        if (profileIcon != null && isLoggedIn != null && isLoggedIn) {
            profileIcon.setImageResource(R.drawable.ic_profile_loggedin);
        } else if (profileIcon != null) {
            profileIcon.setImageResource(R.drawable.ic_profile_loggedoff);
        }
    }

    /** Configures the toolbar for a top-level screen or a sub screen with an up button. */
    public final void configureToolbar(String screenTitle, boolean isSubFragment) {
        if (toolbar != null) {
            if (isSubFragment) {
                // These are pixel values. Sub screens keep a 16-pixel start inset next to the up
                // arrow, and top-level screens use zero.
                toolbar.setContentInsetsAbsolute(16, 0);
                toolbar.setContentInsetStartWithNavigation(16);
            } else {
                toolbar.setContentInsetsAbsolute(0, 0);
                toolbar.setContentInsetStartWithNavigation(0);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's own title stays hidden; text is shown through titleText. Sub
            // screens hide the logo, while top-level screens show both the logo and the title.
            actionBar.setDisplayShowTitleEnabled(false);
            if (isSubFragment) {
                if (logoText != null) logoText.setVisibility(View.GONE);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(screenTitle);
                }
            } else {
                if (logoText != null) logoText.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(screenTitle);
                }
            }
            // Up is shown only on sub screens. The explicit navigation listener below is attached
            // when up is shown and cleared otherwise.
            actionBar.setDisplayHomeAsUpEnabled(isSubFragment);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            if (isSubFragment) {
                toolbar.setNavigationOnClickListener(new ToolbarUpClickListener(this, 0));
            } else {
                toolbar.setNavigationOnClickListener(null);
            }
        }
    }

    /**
     * Restore the original toolbar title and up-button state.
     */
    public final void restoreDefaultToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            // Uses the fields saved by setupCustomToolbar, so the result matches the toolbar as it
            // was during onCreate rather than any later configureToolbar call.
            if (isUpEnabled) {
                if (logoText != null) logoText.setVisibility(View.GONE);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(title);
                }
                toolbar.setNavigationOnClickListener(new ToolbarUpClickListener(this, 1));
            } else {
                if (logoText != null) logoText.setVisibility(View.VISIBLE);
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(title);
                }
                toolbar.setNavigationOnClickListener(null);
            }
            actionBar.setDisplayHomeAsUpEnabled(isUpEnabled);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            Log.d(TAG, "Default toolbar restored. Title: " + title + ", Up: " + isUpEnabled);
        }
    }

    // ==================== Old Version Check ====================

    /**
     * Show a dialog prompting the user to uninstall the old version of the app.
     */
    public final void showOldVersionDialog(String packageName) {
        Log.d(TAG, "showOldVersionDetectedDialog: Detected " + packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.old_version_detected_title);
        builder.setMessage(getString(R.string.old_version_detected_message) + "\n\n(" + packageName + ")");
        // The package name goes to the uninstall handler. The dialog cannot be dismissed by back
        // or by tapping outside, so the user must choose a button.
        builder.setPositiveButton(R.string.uninstall, new DialogActionListener(this, 1, packageName));
        builder.setNegativeButton(R.string.cancel, new KeepOldVersionListener(1, this));
        builder.setCancelable(false);
        builder.show();
    }

    private void checkForOldVersion() {
        String currentPackage = getPackageName();
        Log.d(TAG, "checkForOldVersion: Current is " + currentPackage);

        // Check for known old package IDs
        String[] oldPackages = {"com.example.shopping02", "com.example.legacy"};

        // Skips the package the app is running as. getPackageInfo throws NameNotFoundException
        // when a package is absent, which moves the loop on to the next name.
        for (String oldPkg : oldPackages) {
            if (!Objects.equals(currentPackage, oldPkg)) {
                try {
                    getPackageManager().getPackageInfo(oldPkg, PackageManager.GET_ACTIVITIES);
                    // Found an old version!
                    Log.d(TAG, "Old version found: " + oldPkg);
                    // Only the first installed match gets a dialog; the return stops further
                    // checks and skips the log message below.
                    showOldVersionDialog(oldPkg);
                    return; // Stop after finding the first one
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed, continue checking other IDs
                }
            }
        }

        // Reached only when no listed package other than the current one is installed.
        Log.d(TAG, "No conflicting old versions found.");
    }

}
