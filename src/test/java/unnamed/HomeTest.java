package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.idle;
import static unnamed.AppTestSupport.startDevice;
import static unnamed.AppTestSupport.resetStatics;
import static unnamed.AppTestSupport.savedLogin;
import static unnamed.AppTestSupport.shownFragment;
import static unnamed.AppTestSupport.waitFor;
import static unnamed.AppTestSupport.waitForResumedScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GoogleSignInStandIn;
import stubs.StubServer;

/** The Home tab, its sections, toolbar menu, search and filter, shortcut and product cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;
    /**
     * JSONObject does not override equals, so tearDown's removeAll only finds these very objects;
     * copies would stay on the server.
     */
    private final List<JSONObject> addedProducts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        resetStatics();
        startDevice();
    }

    @After
    public void tearDown() {
        // Changed under the server's lock, as the server handles requests under it.
        synchronized (server) {
            server.products.removeAll(addedProducts);
        }
        MainActivity.preferredLanguage = 2;
        // Put back so a language chosen in one test does not carry over into the next.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void ratesAreStoredAtStartAndPricesShowInTheChosenCurrency() throws Exception {
        // Stored before the start, so the first Home screen already prices in EUR.
        prefs("app_prefs").edit().putString("selected_currency", "EUR").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        // A timestamp above zero shows the rates were fetched and stored during the start.
        assertTrue(prefs("currency_prefs").getLong("rates_timestamp", 0) > 0);
        // With this rate the 45,000 DZD phone becomes 45000 × 0.0069 = 310.50 EUR, the value
        // checked next.
        assertEquals(0.0069f, prefs("currency_prefs").getFloat("EUR", 0), 1e-6);
        // Smartphone X10, 45 000 DZD, first of the featured cards.
        assertEquals("310.50 EUR", card(home, SectionsAdapter.FEATURED, 0).priceView.getText().toString());
    }

    @Test
    public void fourSectionsAreFilledFromTheServerAndRefreshReloads() throws Exception {
        // Four old products nobody bought: the new and best-selling rows (6 each) leave the two oldest over.
        synchronized (server) {
            // Counting down adds ids 204 to 201, with item 1 oldest. Each copy is parsed from
            // product 104's text, so the puts change the copy and not 104.
            for (int i = 4; i >= 1; i--) {
                addedProducts.add(new JSONObject(server.product(104).toString()).put("id", 200 + i)
                        .put("product_name", "Old item " + i).put("featured", 0).put("sold", 0)
                        .put("product_date", "2025-01-0" + i + " 10:00:00"));
            }
            server.products.addAll(addedProducts);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);

        // Only the products with featured set, in server order.
        assertEquals(List.of("Smartphone X10", "Leather jacket"), names(home.featuredAdapter));
        assertEquals(6, home.newProductsAdapter.getItemCount());
        assertTrue(names(home.newProductsAdapter).contains("Running shoes"));
        assertEquals(6, home.bestSellersAdapter.getItemCount());
        assertEquals("Leather jacket", names(home.bestSellersAdapter).get(0));
        assertTrue(names(home.remainingAdapter).containsAll(List.of("Old item 2", "Old item 1")));
        // The jacket is featured and the top seller; the remaining row does not show it again.
        assertFalse(names(home.remainingAdapter).contains("Leather jacket"));
        assertEquals(View.GONE, home.noDataView.getVisibility());
        assertEquals("Featured", sectionTitle(home));
        assertEquals("Smartphone X10", card(home, SectionsAdapter.FEATURED, 0).nameView.getText().toString());

        // A product renamed on the server shows after the refresh item.
        synchronized (server) {
            // Product 201 is "Old item 1" from the loop above.
            server.product(201).put("product_name", "Renamed item");
        }
        shadowOf(activity).clickMenuItem(R.id.action_refresh_home);
        waitFor(() -> names(home.remainingAdapter).contains("Renamed item"));

        // Old item 2 becomes featured; on the next refresh the full list lands before the featured one.
        synchronized (server) {
            server.product(202).put("featured", 1);
        }
        // Kept by reference: the wait below finds the refresh done when the LiveData holds a new
        // list object.
        List<Product> allBefore = home.viewModel.getAllProducts().getValue();
        try (AppTestSupport.HeldScript products = new AppTestSupport.HeldScript(server, "get_home_products.php",
                req -> "featured".equals(req.str("section")), null)) {
            shadowOf(activity).clickMenuItem(R.id.action_refresh_home);
            waitFor(() -> home.viewModel.getAllProducts().getValue() != allBefore && !home.viewModel.getLoadingAll().getValue());
            // The full list has arrived while the featured one is still held, so the newly
            // featured item still shows among the remaining.
            assertTrue(names(home.remainingAdapter).contains("Old item 2"));
            products.release();
            // After release the featured reply lands and the item joins that row; the check after
            // the block shows it has also left the remaining row.
            waitFor(() -> names(home.featuredAdapter).contains("Old item 2"));
        }
        assertFalse(names(home.remainingAdapter).contains("Old item 2"));
    }

    @Test
    public void chosenCurrencyChangesPricesAndSurvivesARestart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = loadedHome(controller.get());
        assertEquals("45,000.00 DZD", card(home, SectionsAdapter.FEATURED, 0).priceView.getText().toString());

        shadowOf(controller.get()).clickMenuItem(R.id.currency_parent_menu_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_edit_text)).setText("dollar");
        ListView list = dialog.findViewById(R.id.currency_list_view);
        // Typing filters the dialog's list; "dollar" leaves exactly two entries.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);  // "US dollar (USD)", before "Canadian dollar (CAD)"
        idle();
        assertFalse(dialog.isShowing());
        // 337.50 USD for the 45,000 DZD phone means a rate of 0.0075.
        assertEquals("337.50 USD", card(home, SectionsAdapter.FEATURED, 0).priceView.getText().toString());

        controller.pause().stop().destroy();
        // Cleared so the restart has to read the stored choice rather than keep the static.
        MainActivity.selectedCurrency = null;
        HomeFragment restarted = loadedHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("337.50 USD", card(restarted, SectionsAdapter.FEATURED, 0).priceView.getText().toString());
    }

    @Test
    public void languageChoiceRecreatesTheScreenInThatLanguage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = chooseLanguage(controller, R.id.lang_french);
        // The French item sets the static to 1; the Arabic item below stores 0 in MyPrefs.
        assertEquals(1, MainActivity.preferredLanguage);
        assertEquals("Accueil", ((TextView) controller.get().findViewById(R.id.toolbarTitleText)).getText().toString());
        assertEquals("En vedette", sectionTitle(home));

        home = chooseLanguage(controller, R.id.lang_arabic);
        assertEquals("مميزة", sectionTitle(home));
        assertEquals(0, prefs("MyPrefs").getInt("preferred_language", 2));
    }

    @Test
    public void searchFindsByNameAndTheFilterNarrows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedHome(activity);
        MenuItem searchItem = activity.toolbar.getMenu().findItem(R.id.search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("o", true);
        SearchFragment search = waitForResumedScreen(activity, SearchFragment.class);
        // Both flags: the search has run and its reply has been handled.
        waitFor(() -> search.searched && !search.loading);
        assertTrue(names(search.results).containsAll(List.of("Smartphone X10", "Laptop Pro 14", "Running shoes")));
        // The jacket's name has no "o", so it must not match.
        assertFalse(names(search.results).contains("Leather jacket"));

        search.requireView().findViewById(R.id.buttonSearchFilter).performClick();
        FilterFragment filter = waitForResumedScreen(activity, FilterFragment.class);
        // Three entries once the categories arrive; position 2 is taken as the "Clothes" category.
        waitFor(() -> filter.categorySpinner.getCount() == 3);
        assertEquals("Clothes", filter.categorySpinner.getItemAtPosition(2).toString());
        filter.categorySpinner.setSelection(2);
        filter.requireView().findViewById(R.id.buttonFilterApply).performClick();
        SearchFragment narrowed = waitForResumedScreen(activity, SearchFragment.class);
        waitFor(() -> !narrowed.loading && narrowed.recyclerView != null);
        assertTrue(names(narrowed.results).contains("Running shoes"));
        // Every narrowed result must be in category 2, the one chosen.
        for (Product product : narrowed.results) assertEquals(2, product.getCategory());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedHome(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AboutFragment about = waitForResumedScreen(activity, AboutFragment.class);
        assertTrue(((TextView) about.requireView().findViewById(R.id.textViewAboutVersion)).getText().toString().startsWith("Version"));
    }

    /** Logged out, Home's menu offers Google sign-up; the sign-in service's answer logs the user in and the item goes. */
    @Test
    public void googleSignUpFromTheMenuLogsIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedHome(activity);
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_google_sign_up).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_google_sign_up);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The nanoTime stamp makes a new address each run, so the server creates a new account
        // rather than finding an old one.
        String email = "home" + System.nanoTime() + "@gmail.com";
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInStandIn.signInResult(email, "Home User"));
        // isLoggedIn may still be null, so the comparison is written to accept null.
        waitFor(() -> Boolean.TRUE.equals(MainActivity.isLoggedIn));
        idle();

        // The id the server gave the new account, which the app must have taken as its user.
        int id = server.userByName(email).getInt("id");
        assertEquals(id, MainActivity.userId);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Account created."));
        assertTrue(prefs("MyPrefs").getBoolean("isLoggedIn", false));
        assertEquals(id, prefs("MyPrefs").getInt("User_ID", 0));
        ImageView profileIcon = activity.findViewById(R.id.icon_profile);
        // The icon is checked through the resource it was created from.
        assertEquals(R.drawable.ic_profile_loggedin, shadowOf(profileIcon.getDrawable()).getCreatedFromResId());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_google_sign_up).isVisible());
    }

    @Test
    public void shortcutOpensAdsScreenWhenLoggedIn() throws Exception {
        // Saved before the activity is built, so the start reads it as logged in.
        logIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        assertEquals(View.VISIBLE, home.shortcutView.getVisibility());
        home.shortcutView.performClick();
        AdsFragment ads = waitForResumedScreen(activity, AdsFragment.class);
        assertEquals(View.VISIBLE, ads.requireView().findViewById(R.id.buttonAdsAddProduct).getVisibility());
    }

    @Test
    public void cardOpensTheProductDetails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        // Position 1 of featured is the jacket, following the featured order checked in
        // fourSectionsAreFilledFromTheServerAndRefreshReloads.
        card(home, SectionsAdapter.FEATURED, 1).itemView.performClick();  // Leather jacket
        ProductDetailsFragment details = waitForResumedScreen(activity, ProductDetailsFragment.class);
        waitFor(() -> details.productName != null);
        assertEquals("Leather jacket", details.productName);
        // Default currency: no conversion, 9,500 DZD as stored.
        assertEquals("9,500.00 DZD", details.priceView.getText().toString());
    }

    @Test
    public void likeOnACardIsCountedByTheServer() throws Exception {
        logIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        // Counted on the server, so the check below proves the like reached it, not just the card.
        int likesBefore = likes(101);
        card(home, SectionsAdapter.FEATURED, 0).likeIcon.performClick();  // Smartphone X10
        // Waits for the card's own vote state before reading the server count.
        waitFor(() -> home.featuredAdapter.productList.get(0).getCurrentUserVoteStatus() == 1);
        assertEquals(likesBefore + 1, likes(101));
        assertEquals(likesBefore + 1, home.featuredAdapter.productList.get(0).getLikes());
        // Liking again takes the like back, so the server's data is as before.
        card(home, SectionsAdapter.FEATURED, 0).likeIcon.performClick();
        waitFor(() -> home.featuredAdapter.productList.get(0).getCurrentUserVoteStatus() == 0);
        assertEquals(likesBefore, likes(101));
    }

    // ==================== Helpers ====================

    /** Taps a language item and waits for the recreated activity's Home. */
    private static HomeFragment chooseLanguage(ActivityController<MainActivity> controller, int item) throws Exception {
        // The recreated activity replaces the controller's instance, so the wait compares
        // references with this one.
        MainActivity before = controller.get();
        loadedHome(before);
        shadowOf(before).clickMenuItem(item);
        // Waits for the recreated activity; the new one's Home must load again before its text is
        // checked.
        waitFor(() -> controller.get() != before);
        return loadedHome(controller.get());
    }

    private static String sectionTitle(HomeFragment home) {
        // The Featured row's title, which follows the chosen language.
        return row(home, SectionsAdapter.FEATURED).titleView.getText().toString();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void logIn() {
        // Committed at once, so the next start reads user 3 as logged in.
        savedLogin(context(), 3, "amina").commit();
    }

    private int likes(int productId) {
        // Held under the server's lock, as the server adds votes while it handles requests.
        synchronized (server) {
            int count = 0;
            for (JSONObject vote : server.votes) {
                // Only votes of 1 on this product count; a taken-back like no longer counts.
                if (vote.optInt("product_id") == productId && vote.optInt("vote") == 1) count++;
            }
            return count;
        }
    }

    /** The Home screen once its four lists have arrived and its first card is laid out. */
    private static HomeFragment loadedHome(MainActivity activity) throws Exception {
        // The view model is set some time after the fragment is shown, so it is waited for before
        // its LiveData is read.
        waitFor(() -> shownFragment(activity) instanceof HomeFragment && ((HomeFragment) shownFragment(activity)).viewModel != null);
        HomeFragment home = (HomeFragment) shownFragment(activity);
        HomeViewModel model = home.viewModel;
        // All four loading flags must be false and the full list present. Requiring the first
        // featured card also drives scrolling, because card() scrolls each time it is polled and
        // finds nothing.
        waitFor(() -> model.getAllProducts().getValue() != null && !model.getLoadingAll().getValue()
                && !model.getLoadingFeatured().getValue() && !model.getLoadingNew().getValue()
                && !model.getLoadingBest().getValue() && home.recyclerView != null && card(home, SectionsAdapter.FEATURED, 0) != null);
        return home;
    }

    /**
     * A section row, or null while it is not laid out. A missing row is scrolled to, as a user would:
     * out of touch mode (Robolectric's default) the list keeps the first focused card in view while
     * the rows above it fill.
     */
    private static SectionsAdapter.SectionViewHolder row(HomeFragment home, int section) {
        RecyclerView.ViewHolder row = home.recyclerView.findViewHolderForAdapterPosition(section);
        // The scroll only takes effect on a later layout, so this call still returns null and the
        // next poll, after the looper idles, finds the row.
        if (row == null) home.recyclerView.scrollToPosition(section);
        return (SectionsAdapter.SectionViewHolder) row;
    }

    /** The card at a position of one section row, or null while it is not laid out. */
    private static ProductCardViewHolder card(HomeFragment home, int section, int position) {
        SectionsAdapter.SectionViewHolder row = row(home, section);
        if (row == null) return null;
        RecyclerView.ViewHolder card = row.recyclerView.findViewHolderForAdapterPosition(position);
        // As for rows: the card is scrolled into view now and found on a later poll.
        if (card == null) row.recyclerView.scrollToPosition(position);
        return (ProductCardViewHolder) card;
    }

    private static List<String> names(ProductAdapter adapter) {
        return names(adapter.productList);
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) names.add(product.getProductName());
        return names;
    }
}
