/*
 * Checks the cart kept on the device: products added from a details screen and from a store's
 * product list appear in the Cart tab in the order added, survive a restart of the activity, and
 * can be removed from both the screen and the stored cart. A product with zero stock is refused
 * with an alert and never stored. Each test starts the stub server on port 8089, then resets
 * statics and the device, so the stored cart starts empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.AppTestSupport.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The cart kept on the device, filled from product details and a store's list, shown in the Cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() throws Exception {
        stubs.StubServer.start(8089);
        resetStatics();
        startDevice();
    }

    @Test
    public void productsAddedFromDetailsAndStoreListShowInCartTabAndCanBeRemoved() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // Two products from their details screens.
        for (int productId : new int[]{101, 102}) {
            ProductDetailsFragment details = ProductDetailsFragment.newInstance(productId, -1, false);
            activity.showFragment(details, false);
            // Waits for the loaded product name, so the add button acts on a loaded product and
            // not an empty screen.
            waitFor(() -> details.isResumed() && details.productName != null);
            details.requireView().findViewById(R.id.buttonAddToCartDetails).performClick();
        }

        // One from a store's list of products for sale (Nadia Mode: only the running shoes are in stock).
        StoreProductsFragment store = openStoreProducts(activity, 1);
        // Exactly one product and its first card must be there before the add button can be
        // clicked.
        waitFor(() -> store.products.size() == 1 && holderAt(store.recyclerView, 0) != null);
        holderAt(store.recyclerView, 0).addToCartButton.performClick();

        CartFragment cart = openCartTab(activity);
        // Three entries in the order they were added: two from details, then the one from the
        // store.
        assertEquals(3, cart.adapter.getItemCount());
        assertEquals("Smartphone X10", cart.cartProducts.get(0).getProductName());
        assertEquals("Laptop Pro 14", cart.cartProducts.get(1).getProductName());
        assertEquals("Running shoes", cart.cartProducts.get(2).getProductName());

        // The cart is kept across a restart of the app.
        controller.pause().stop().destroy();
        // Statics outlive the destroyed activity, so this is put back to the value resetStatics
        // sets before the next start.
        MainActivity.openChatProductId = -1;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment restarted = openCartTab(activity);
        assertEquals(3, restarted.adapter.getItemCount());

        // Removing one leaves two, on the screen and in the stored cart.
        waitFor(() -> holderAt(restarted.recyclerView, 0) != null);
        holderAt(restarted.recyclerView, 0).removeIcon.performClick();
        idle();
        assertEquals(2, restarted.adapter.getItemCount());
        assertEquals("Laptop Pro 14", restarted.cartProducts.get(0).getProductName());
        // Checks the stored cart as well as the screen: the removal reached storage.
        assertEquals(2, Utils.INSTANCE.getCartItems(activity).length());
        assertEquals(View.GONE, restarted.emptyCartText.getVisibility());
    }

    @Test
    public void outOfStockProductIsRefusedWithAlert() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreProductsFragment store = openStoreProducts(activity, 1);
        waitFor(() -> store.products.size() == 1 && holderAt(store.recyclerView, 0) != null);
        // The list keeps only products in stock when it loads; the shoes sell out while it is open.
        store.products.get(0).quantity = 0;
        holderAt(store.recyclerView, 0).addToCartButton.performClick();
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Running shoes is out of stock.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Nothing reached the stored cart after the refusal.
        assertEquals(0, Utils.INSTANCE.getCartItems(activity).length());

        CartFragment cart = openCartTab(activity);
        assertEquals(0, cart.adapter.getItemCount());
        assertEquals(View.VISIBLE, cart.emptyCartText.getVisibility());
    }

    private CartFragment openCartTab(MainActivity activity) throws Exception {
        activity.findViewById(R.id.menu_cart).performClick();
        CartFragment cart = waitForScreen(activity, CartFragment.class);
        // pendingRequests at zero means the cart's loads have finished before the caller reads its
        // list.
        waitFor(() -> cart.pendingRequests == 0 && cart.progressBar != null);
        return cart;
    }

    private static ProductCardViewHolder holderAt(RecyclerView list, int position) {
        // A null list gives null, so waitFor conditions can call this before the screen's view
        // exists.
        return list == null ? null : (ProductCardViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
