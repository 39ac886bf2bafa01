/*
 * Tests the Stores tab against the stub server on port 8089, whose two stores appear in every
 * test. openStoresTab opens the tab and waits until both rows are bound. row and holderAt return
 * null until a holder exists, so waitFor can poll with them. sortBy finds the toolbar's sort
 * action in the view tree and picks a popup entry by its label. Screens reached from a store, such
 * as the profile, the radar and the products for sale, are checked through their fragments' fields
 * and the holders they bind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The Stores tab, its sorts, a store's profile, a store on the radar, a store's products for sale. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Before
    public void setUp() throws Exception {
        stubs.StubServer.start(8089);
        resetStatics();
        startDevice();
    }

    /** The Stores tab lists the server's stores, best rated first, each with its banner. */
    @Test
    public void storesTabListsTheServersStoresWithTheirImages() throws Exception {
        MainActivity activity = launchWithOfflineMaps();
        StoreListFragment list = openStoresTab(activity);

        assertEquals(Arrays.asList("Karim Electro", "Nadia Mode"), shownNames(list));
        // The first row, the best rated store, shows its rating with a "Rating: " prefix.
        assertEquals("Rating: 4.5", row(list, 0).ratingView.getText().toString());
        assertEquals(View.GONE, list.emptyMessageView.getVisibility());
        // The banners come from the server's stores/ folder: store_2.png is blue, store_4.png green.
        waitFor(() -> centreColour(row(list, 0).imageView) == 0xFF4C6EF5 && centreColour(row(list, 1).imageView) == 0xFF2B8A3E);
    }

    /** Each entry of the toolbar's sort menu re-orders the list; the distance sorts use the device location. */
    @Test
    public void eachSortOrdersTheStores() throws Exception {
        MainActivity activity = launchWithOfflineMaps();
        StoreListFragment list = openStoresTab(activity);
        // The device's GPS puts it near Constantine, Nadia Mode's town.
        gpsFix(36.30, 6.50);

        sortBy(activity, list, R.string.sort_name_za);
        assertEquals(Arrays.asList("Nadia Mode", "Karim Electro"), shownNames(list));
        // Best rated and A–Z give the same order, so the list is first put in another order to
        // show that each sort really reorders it.
        sortBy(activity, list, R.string.sort_best);
        assertEquals(Arrays.asList("Karim Electro", "Nadia Mode"), shownNames(list));
        sortBy(activity, list, R.string.sort_nearest);
        assertEquals(Arrays.asList("Nadia Mode", "Karim Electro"), shownNames(list));
        sortBy(activity, list, R.string.sort_farthest);
        assertEquals(Arrays.asList("Karim Electro", "Nadia Mode"), shownNames(list));
        // Sorting Z–A first makes the A–Z check meaningful, since the previous order already
        // matched it.
        sortBy(activity, list, R.string.sort_name_za);
        sortBy(activity, list, R.string.sort_name_az);
        assertEquals(Arrays.asList("Karim Electro", "Nadia Mode"), shownNames(list));
    }

    /** A tap on a store opens its profile with its details and the products it shows to buyers. */
    @Test
    public void storeOpensItsProfileWithItsProducts() throws Exception {
        MainActivity activity = launchWithOfflineMaps();
        StoreListFragment list = openStoresTab(activity);
        // Row 0 is the first store in best-rated order.
        row(list, 0).itemView.performClick();

        StoreProfileFragment profile = waitForResumedScreen(activity, StoreProfileFragment.class);
        // Details and products load separately; the wait covers both flags and the product count.
        waitFor(() -> !profile.detailsLoading && !profile.productsLoading && profile.productAdapter.getItemCount() == 2);
        assertEquals("Karim Electro", profile.storeNameTextView.getText().toString());
        assertEquals("Phones, laptops and accessories in Algiers.", profile.storeDescriptionTextView.getText().toString());
        assertEquals("Karim Benali", profile.ownerNameTextView.getText().toString());
        assertTrue(profile.findPositionButton.isEnabled());
        // The hidden USB-C charger is not shown to buyers.
        assertEquals(2, profile.productAdapter.getItemCount());
        assertEquals("Smartphone X10", profile.productAdapter.productList.get(0).getProductName());
        assertEquals("Laptop Pro 14", profile.productAdapter.productList.get(1).getProductName());
        // The first row shows on screen.
        waitFor(() -> holderAt(profile.productsRecyclerView, 0) != null);
        assertEquals("Smartphone X10", holderAt(profile.productsRecyclerView, 0).nameView.getText().toString());

        // Back returns to the list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitForResumedScreen(activity, StoreListFragment.class);
    }

    /**
     * A store row's map button and the profile's "Find position" open the radar marking that store, a product
     * card's radar icon the radar marking the product at its store's position; each highlights the Radar tab.
     */
    @Test
    public void mapButtonAndFindPositionOpenTheRadarAtTheStore() throws Exception {
        MainActivity activity = launchWithOfflineMaps();
        StoreListFragment list = openStoresTab(activity);
        // Row 1's map button opens the radar marking only the second store, centred on its
        // position.
        row(list, 1).mapButton.performClick();
        RadarFragment radar = openedRadar(activity);
        assertEquals(1, radar.markers.size());
        assertEquals("Nadia Mode", ((Marker) radar.markers.get(0)).getTitle());
        assertCentredAt(radar.mapView, 36.3650, 6.6147);
        assertTrue(activity.findViewById(R.id.icon_radar).isSelected());

        // The radar replaced the list, so the tab is opened again, and both rows awaited, before
        // the next click.
        list = openStoresTab(activity);
        row(list, 0).itemView.performClick();
        StoreProfileFragment profile = waitForResumedScreen(activity, StoreProfileFragment.class);
        waitFor(() -> profile.findPositionButton.isEnabled());
        profile.findPositionButton.performClick();
        RadarFragment second = openedRadar(activity);
        assertEquals("Karim Electro", ((Marker) second.markers.get(0)).getTitle());
        assertCentredAt(second.mapView, 36.7538, 3.0588);
        assertTrue(activity.findViewById(R.id.icon_radar).isSelected());
        // The radar was opened from a store's profile, yet only the Radar tab is highlighted.
        assertFalse(activity.findViewById(R.id.icon_store).isSelected());

        list = openStoresTab(activity);
        row(list, 1).itemView.performClick();
        StoreProfileFragment nadia = waitForResumedScreen(activity, StoreProfileFragment.class);
        waitFor(() -> holderAt(nadia.productsRecyclerView, 0) != null);
        // The product card's radar icon marks the product itself, at its store's position.
        holderAt(nadia.productsRecyclerView, 0).radarIcon.performClick();
        RadarFragment third = openedRadar(activity);
        assertEquals(1, third.markers.size());
        assertEquals("Leather jacket", ((Marker) third.markers.get(0)).getTitle());
        assertEquals(new GeoPoint(36.3650, 6.6147), ((Marker) third.markers.get(0)).getPosition());
        assertTrue(activity.findViewById(R.id.icon_radar).isSelected());
        assertFalse(activity.findViewById(R.id.icon_store).isSelected());
    }

    /**
     * A store's profile opens its products for sale, those in stock; each goes to the cart up to its stock; a
     * product opens its details. (CartTest shows them in the Cart tab.)
     */
    @Test
    public void storeProductsListAddsToTheCartUpToTheStock() throws Exception {
        MainActivity activity = launchWithOfflineMaps();
        StoreProductsFragment store = openStoreProducts(activity, 0);
        // Waiting for the second row ensures both product holders are bound before they are read
        // or clicked.
        waitFor(() -> holderAt(store.recyclerView, 1) != null);

        // Karim's public products; the hidden charger is left out.
        assertEquals(2, store.adapter.getItemCount());
        assertEquals("Smartphone X10", holderAt(store.recyclerView, 0).nameView.getText().toString());
        assertEquals("Laptop Pro 14", holderAt(store.recyclerView, 1).nameView.getText().toString());
        assertEquals(View.GONE, store.noProductsMessage.getVisibility());

        // Two laptops are in stock: a third is refused.
        holderAt(store.recyclerView, 0).addToCartButton.performClick();
        holderAt(store.recyclerView, 1).addToCartButton.performClick();
        holderAt(store.recyclerView, 1).addToCartButton.performClick();
        holderAt(store.recyclerView, 1).addToCartButton.performClick();
        assertEquals("Only 2 in stock.", ShadowToast.getTextOfLatestToast());
        // The cart holds one entry per product. The second entry's quantity stops at the stock, 2.
        assertEquals(2, Utils.INSTANCE.getCartItems(activity).length());
        assertEquals(2, Utils.INSTANCE.getCartItems(activity).getJSONObject(1).getInt("quantity"));

        holderAt(store.recyclerView, 0).itemView.performClick();
        ProductDetailsFragment details = waitForResumedScreen(activity, ProductDetailsFragment.class);
        // The details screen sets productName once the product has loaded.
        waitFor(() -> "Smartphone X10".equals(details.productName));
    }

    // ---- helpers

    private static StoreListFragment openStoresTab(MainActivity activity) throws Exception {
        activity.findViewById(R.id.menu_store).performClick();
        StoreListFragment list = waitForResumedScreen(activity, StoreListFragment.class);
        // The list is ready only when both stores are loaded and row 1 is bound. Rows are read
        // from holders, not from data.
        waitFor(() -> list.stores != null && list.stores.size() == 2 && row(list, 1) != null);
        return list;
    }

    private static RadarFragment openedRadar(MainActivity activity) throws Exception {
        RadarFragment radar = waitForResumedScreen(activity, RadarFragment.class);
        waitFor(() -> !radar.markers.isEmpty());
        // Gives the map real time to finish centring before assertCentredAt reads it.
        idleFor(2000);
        return radar;
    }

    /** Taps the toolbar's sort action, then the given entry of the menu it opens. */
    private static void sortBy(MainActivity activity, StoreListFragment list, int labelId) throws Exception {
        // The sort action is a view inside the toolbar, found by walking its view tree.
        ActionMenuItemView action = findAction(activity.toolbar, R.id.action_sort_stores);
        assertNotNull("sort action in the toolbar", action);
        action.performClick();
        // Lets the popup menu show before the latest one is read.
        idleFor(20);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String label = activity.getString(labelId);
        boolean picked = false;
        for (int i = 0; i < popup.getMenu().size() && !picked; i++) {
            // Titles are CharSequences, so contentEquals compares text with the resource string.
            // The loop stops at the first handled match.
            if (label.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                picked = popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
            }
        }
        assertTrue(label, picked);
        idleFor(100);
        // The sort must have finished: no progress bar is left showing.
        assertFalse(list.progressBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search through child views. It returns the first action view with the item id,
     * or null when there is none.
     */
    private static ActionMenuItemView findAction(View view, int itemId) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
            return (ActionMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = findAction(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> shownNames(StoreListFragment list) throws Exception {
        // Lets the adapter bind its new order before the rows are read.
        idleFor(20);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            // Names come from the bound row views, so the test checks what is shown. Every row
            // must be laid out, or row returns null.
            names.add(row(list, i).nameView.getText().toString());
        }
        return names;
    }

    private static StoreAdapter.StoreViewHolder row(StoreListFragment list, int position) {
        // Null while the fragment's view, and so its RecyclerView, does not exist yet.
        return list.recyclerView == null ? null : (StoreAdapter.StoreViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static ProductCardViewHolder holderAt(RecyclerView recycler, int position) {
        return recycler == null ? null : (ProductCardViewHolder) recycler.findViewHolderForAdapterPosition(position);
    }

    private static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A placeholder, or no drawable at all, yields 0, so waitFor keeps polling until the
        // banner bitmap is set.
        if (!(drawable instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the pixel at the bitmap's centre is compared.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertCentredAt(MapView map, double lat, double lon) {
        GeoPoint centre = (GeoPoint) map.getMapCenter();
        // Latitude and longitude are each allowed 0.001 degrees of difference.
        assertEquals(lat, centre.getLatitude(), 0.001);
        assertEquals(lon, centre.getLongitude(), 0.001);
    }
}
