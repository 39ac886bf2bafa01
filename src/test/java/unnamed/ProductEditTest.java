/*
 * Drives the app's product screens end to end under Robolectric, against a local stub server,
 * signed in as seller user 2. Each test builds MainActivity and reaches a form through bottom-menu
 * clicks and shortcut views. It fills or edits fields, then checks two things: the screens, and
 * the stub server's in-memory products, pictures and files, which the test reads directly. Picking
 * an image goes through pickAndCrop, which answers the gallery and cropper requests with real JPEG
 * files shared through the app's FileProvider. Tests that change the server's records put them
 * back in finally blocks, so the seeded data is left as it was found.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.clearFileProviderCache;
import static unnamed.AppTestSupport.idle;
import static unnamed.AppTestSupport.startDevice;
import static unnamed.AppTestSupport.resetStatics;
import static unnamed.AppTestSupport.savedLogin;
import static unnamed.AppTestSupport.waitFor;
import static unnamed.AppTestSupport.waitForResumedScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Adding a product, editing a product and managing its images, as the seller karim (user 2). */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on Robolectric's default 320x470dp the storefront header leaves My store's list no height.
@Config(qualifiers = "w411dp-h891dp")
public class ProductEditTest {
    /**
     * Handle returned by StubServer.start. Its products, pictures and files collections are what
     * the assertions read to see what the app actually sent.
     */
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so the app's first requests on
        // launch find it listening.
        server = StubServer.start(8089);
        resetStatics();
        ctx = RuntimeEnvironment.getApplication();
        clearFileProviderCache();
        startDevice();
        // savedLogin returns a preferences editor. commit writes the login and the language
        // synchronously, so MainActivity already sees them when a test builds it.
        savedLogin(ctx, 2, "karim").putInt("preferred_language", 2).commit();
    }

    @Test
    public void newProductWithCategoryAndTwoImagesIsSavedAndShownInMyStoreAndOnHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = waitForResumedScreen(activity, HomeFragment.class);
        home.shortcutView.performClick();
        AdsFragment ads = waitForResumedScreen(activity, AdsFragment.class);
        ads.requireView().findViewById(R.id.buttonAdsAddProduct).performClick();
        AddProductFragment form = waitForResumedScreen(activity, AddProductFragment.class);

        // Categories load asynchronously. Waiting for more than one entry lets indexOf find the
        // label, and indexOf throws when a label is absent.
        waitFor(() -> form.categoryItems.size() > 1);
        form.categorySpinner.setSelection(indexOf(form.categoryItems, "Electronics"));
        // The subcategory list is filled, and its spinner enabled, only after a category is
        // chosen. Selecting any earlier would fail the lookup.
        waitFor(() -> form.subcategoryItems.size() > 1 && form.subcategorySpinner.isEnabled());
        form.subcategorySpinner.setSelection(indexOf(form.subcategoryItems, "Phones"));
        form.productNameEditText.setText("Tablet T8");
        form.productDescriptionEditText.setText("8 inch tablet, 64 GB.");
        form.priceEditText.setText("32000");
        form.quantityEditText.setText("4");
        // Three images are picked and the third is removed below, so exactly two should reach the
        // server.
        for (String name : new String[]{"tablet_front.jpg", "tablet_back.jpg", "tablet_blurred.jpg"}) {
            // The count is taken afresh on each pass, so the wait checks that each pick added
            // exactly one Uri.
            int before = form.selectedImageUris.size();
            pickAndCrop(activity, form.requireView().findViewById(R.id.SelectFromStorageButton), name);
            waitFor(() -> form.selectedImageUris.size() == before + 1);
        }
        assertEquals(View.VISIBLE, form.selectedImagesRecyclerView.getVisibility());
        // A double tap on the last image's remove button takes that one image away.
        waitFor(() -> form.selectedImagesRecyclerView.findViewHolderForAdapterPosition(2) != null);
        View remove = form.selectedImagesRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.buttonRemoveSelectedImage);
        // A copy is taken because selectedImageUris is the live list that the remove button
        // changes.
        List<Uri> firstTwo = new ArrayList<>(form.selectedImageUris.subList(0, 2));
        // The second click lands on the same button after the first removal. The assertion below
        // proves it removed nothing further: the first two Uris are still there, in order.
        remove.performClick();
        remove.performClick();
        idle();
        assertEquals(firstTwo, form.selectedImageUris);

        form.requireView().findViewById(R.id.FinalAddProductButton).performClick();
        // The save is asynchronous. Its success toast is the signal that the server has stored the
        // product.
        waitFor(() -> "Product saved.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = serverProduct("Tablet T8");
        // Whatever the assertions find, the finally block takes the new product and its pictures
        // back out of the stub server.
        try {
            assertEquals(2, saved.getInt("owner_id"));
            // The category and subcategory ids sent must match the two spinner selections made
            // above.
            assertEquals(1, saved.getInt("category_id"));
            assertEquals(11, saved.getInt("subcategory_id"));
            assertEquals(32000, saved.getDouble("price"), 0.001);
            // Two pictures, not three, shows that the removed image was never uploaded.
            assertEquals(2, server.picturesOf(saved.getInt("id")).size());
            // The form is emptied for the next product.
            assertEquals("", form.productNameEditText.getText().toString());
            assertTrue(form.selectedImageUris.isEmpty());

            // My store must list the new product once its reload arrives.
            activity.findViewById(R.id.menu_my_store).performClick();
            MyStoreFragment store = waitForResumedScreen(activity, MyStoreFragment.class);
            waitFor(() -> names(store.products).contains("Tablet T8"));
            // The saved-product result reloads the list once more; let that reply arrive before leaving.
            idleFor(1000);

            activity.findViewById(R.id.menu_home).performClick();
            HomeFragment homeAgain = waitForResumedScreen(activity, HomeFragment.class);
            // Comparing with the first HomeFragment makes sure this is a new screen that loaded
            // products again, not the stale instance from the start of the test.
            waitFor(() -> homeAgain != home && names(homeAgain.newProductsAdapter.productList).contains("Tablet T8"));
        } finally {
            // server.product-style objects are removed by identity; saved is the very object the
            // server holds.
            server.products.remove(saved);
            server.pictures.removeIf(p -> p.optInt("product_id") == saved.optInt("id"));
        }
    }

    @Test
    public void savingWithAnEmptyNameIsRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_my_store).performClick();
        MyStoreFragment store = waitForResumedScreen(activity, MyStoreFragment.class);
        waitFor(() -> !store.products.isEmpty());
        store.requireView().findViewById(R.id.layoutAddProductShortcut).performClick();
        AddProductFragment form = waitForResumedScreen(activity, AddProductFragment.class);
        waitFor(() -> form.categoryItems.size() > 1);
        form.productDescriptionEditText.setText("No name given.");
        form.priceEditText.setText("100");
        form.quantityEditText.setText("1");
        // Counted before the click, so any product the app wrongly posted would show up as a
        // difference.
        int productsBefore = server.products.size();

        form.requireView().findViewById(R.id.FinalAddProductButton).performClick();
        // Runs the main looper for half a second, so a request, if one were made, would have time
        // to land before the checks.
        idleFor(500);
        assertEquals(ctx.getString(R.string.add_product_fill_fields), String.valueOf(form.productNameEditText.getError()));
        assertTrue(form.productNameEditText.hasFocus());
        // Only the missing field is flagged; the price has a value and carries no error.
        assertNull(form.priceEditText.getError());
        // A hidden progress indicator means no save was started.
        assertEquals(View.GONE, form.progressIndicator.getVisibility());
        assertEquals(productsBefore, server.products.size());
    }

    @Test
    public void editOfNameAndPriceIsSavedAndShownInMyStore() throws Exception {
        JSONObject product = server.product(102);
        // Round-tripping through text makes an independent copy, used to restore the record and to
        // check untouched fields.
        JSONObject original = new JSONObject(product.toString());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            EditProductFragment edit = openEditor(activity, 102);
            // The editor fills its fields from the server asynchronously. Typing before the name
            // arrives would be overwritten by the load.
            waitFor(() -> "Laptop Pro 14".equals(edit.nameEditText.getText().toString()));
            edit.nameEditText.setText("Laptop Pro 15");
            edit.priceEditText.setText("165000");
            // Saving returns to My store, which the next line waits for.
            edit.saveChangesButton.performClick();

            MyStoreFragment store = waitForResumedScreen(activity, MyStoreFragment.class);
            assertEquals("Laptop Pro 15", product.getString("product_name"));
            assertEquals(165000, product.getDouble("price"), 0.001);
            // Only the edited fields change; the description sent back equals the stored one.
            assertEquals(original.getString("product_description"), product.getString("product_description"));
            waitFor(() -> names(store.products).contains("Laptop Pro 15"));
            ProductCardViewHolder row = rowOf(store, 102);
            assertEquals("Laptop Pro 15", row.nameView.getText().toString());
            // Only the leading digits are checked, so the test does not depend on how the row
            // formats the price.
            assertTrue(row.priceView.getText().toString(), row.priceView.getText().toString().startsWith("165"));
        } finally {
            // Only the two changed keys are put back, restoring the shared server record for other
            // tests.
            for (String key : new String[]{"product_name", "price"}) product.put(key, original.get(key));
        }
    }

    @Test
    public void imageIsAddedMadeDefaultShownFullScreenAndDeleted() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditProductFragment edit = openEditor(activity, 105);
        // Both the image count and the default id come from the server. The wait covers both
        // replies before any holder is touched.
        waitFor(() -> edit.imagesAdapter.getItemCount() == 1 && edit.imagesAdapter.defaultImageId == 506);

        // Add: gallery, crop, Base64 upload; the list is reloaded from the server.
        pickAndCrop(activity, edit.selectFromStorageButton, "shirt_side.jpg");
        waitFor(() -> edit.imagesAdapter.getItemCount() == 2);
        // The uploaded image is appended after the existing one, at index 1.
        ProductImage added = edit.imagesAdapter.images.get(1);
        assertEquals(2, server.picturesOf(105).size());
        assertTrue(server.files.containsKey("product_images/" + added.name));

        // Long click makes it the default picture.
        holderAt(edit.imagesRecyclerView, 1).itemView.performLongClick();
        // A long click sends the new default to the server. The adapter's defaultImageId changes
        // once the reply is applied.
        waitFor(() -> edit.imagesAdapter.defaultImageId == added.id);
        assertEquals(1, picture(added.id).getInt("is_default"));
        assertEquals(0, picture(506).getInt("is_default"));
        assertEquals(View.VISIBLE, holderAt(edit.imagesRecyclerView, 1).defaultIndicator.getVisibility());

        // A click shows the images full screen, at the clicked one.
        holderAt(edit.imagesRecyclerView, 1).itemView.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read once
        // only.
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), fullScreen.getComponent().getClassName());
        // The viewer is told to open at the clicked position, 1, not at the default image.
        assertEquals(1, fullScreen.getIntExtra("extra_current_position", -1));
        assertEquals(server.baseUrl + "product_images/" + added.name,
                fullScreen.getStringArrayListExtra("extra_image_urls").get(1));
        // The captured intent is replayed into a real FullScreenImageActivity, to check what it
        // builds from those extras.
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, fullScreen).setup().get();
        assertEquals(2, viewer.pager.getAdapter().getItemCount());
        // The counter is one-based: position 1 of 2 images reads "2 / 2".
        assertEquals("2 / 2", viewer.counterText.getText().toString());

        // The default picture cannot be deleted: the first one becomes default again, then the new one goes.
        assertFalse(holderAt(edit.imagesRecyclerView, 1).deleteButton.isEnabled());
        holderAt(edit.imagesRecyclerView, 0).itemView.performLongClick();
        // The delete button becomes enabled only after image 506 is default again. Clicking it
        // earlier would do nothing.
        waitFor(() -> edit.imagesAdapter.defaultImageId == 506 && holderAt(edit.imagesRecyclerView, 1).deleteButton.isEnabled());
        holderAt(edit.imagesRecyclerView, 1).deleteButton.performClick();
        waitFor(() -> edit.imagesAdapter.getItemCount() == 1);
        assertEquals(1, server.picturesOf(105).size());
        assertEquals(1, picture(506).getInt("is_default"));
        // Deleting removes the stored file as well as the picture record.
        assertFalse(server.files.containsKey("product_images/" + added.name));
    }

    /** My store's product list opens the editor on a click of the product's row. */
    private EditProductFragment openEditor(MainActivity activity, int productId) throws Exception {
        activity.findViewById(R.id.menu_my_store).performClick();
        MyStoreFragment store = waitForResumedScreen(activity, MyStoreFragment.class);
        rowOf(store, productId).itemView.performClick();
        EditProductFragment edit = waitForResumedScreen(activity, EditProductFragment.class);
        // Checks that the row's click opened the editor for the product asked for, not for another
        // row.
        assertEquals(productId, edit.productId);
        return edit;
    }

    /**
     * Taps the button that opens the gallery, answers the picker with a new JPEG file, then plays the
     * cropper: it writes the cropped file and answers with its Uri, as CropImageActivity does.
     */
    private void pickAndCrop(MainActivity activity, View galleryButton, String name) throws Exception {
        galleryButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Pops the gallery request that the click just started, so the second pop below sees the
        // cropper request.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The picked image is 400x300; the cropper's answer below is a separate 300x300 file.
        Uri picked = jpeg(name, 400, 300);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the app handle the pick result and launch the cropper before its request is read.
        idleFor(50);

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri cropped = jpeg("cropped_" + name, 300, 300);
        // The crop rectangle (50,0)-(350,300) is the centred 300-wide square of the 400x300
        // whole-image rectangle: (400 - 300) / 2 = 50.
        CropImage.ActivityResult result = new CropImage.ActivityResult(picked, cropped, null, new float[8],
                new Rect(50, 0, 350, 300), 0, new Rect(0, 0, 400, 300), 1);
        // The result travels under the cropper's own extra key, as the app's result handler
        // expects.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
    }

    /** A real JPEG file in the app's cache, shared as the app's FileProvider shares images. */
    private Uri jpeg(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            // Each pixel gets red rising with x, green rising with y and a fixed blue of 0x40. At
            // x = 200 of 400, red is 200 * 255 / 400 = 127 with integer division.
            for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
        }
        File file = new File(ctx.getCacheDir(), name);
        // Makes sure the cache folder exists before ImageIO writes into it.
        Files.createDirectories(file.getParentFile().toPath());
        ImageIO.write(image, "jpg", file);
        // The authority must match the one the app's provider is declared under, or FileProvider
        // cannot build the Uri.
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);
    }

    /**
     * Finds a product by name and fails the test with an AssertionError instead of returning null.
     * With duplicate names, the first match wins.
     */
    private JSONObject serverProduct(String name) {
        for (JSONObject product : server.products) {
            if (name.equals(product.optString("product_name"))) return product;
        }
        throw new AssertionError("the server holds no product " + name);
    }

    /**
     * Finds a picture record by its picture_id; the first match wins, and an absent id fails the
     * test.
     */
    private JSONObject picture(int pictureId) {
        for (JSONObject picture : server.pictures) {
            if (picture.optInt("picture_id") == pictureId) return picture;
        }
        throw new AssertionError("the server holds no picture " + pictureId);
    }

    /**
     * Matches on toString, so spinner items of any type can be looked up by their shown label.
     */
    private static int indexOf(List<?> items, String label) {
        for (int i = 0; i < items.size(); i++) {
            if (label.equals(items.get(i).toString())) return i;
        }
        throw new AssertionError(label + " not in " + items);
    }

    /**
     * Returns an empty list for null, so waitFor can poll before a list exists. It iterates over a
     * copy, so a list the app changes while loading cannot throw during the loop.
     */
    private static List<String> names(List<?> products) {
        List<String> names = new ArrayList<>();
        if (products != null) {
            for (Object product : new ArrayList<>(products)) names.add(((Product) product).getProductName());
        }
        return names;
    }

    /** The product's row in My store's list, scrolled into view as a user would. */
    private static ProductCardViewHolder rowOf(MyStoreFragment store, int productId) throws Exception {
        // The row can only be located once My store's products have loaded and include this id.
        waitFor(() -> names(store.products).size() > 0 && position(store, productId) >= 0);
        int position = position(store, productId);
        // Scrolling first makes the RecyclerView bind a holder for a position that may be off
        // screen.
        store.productsRecyclerView.scrollToPosition(position);
        waitFor(() -> store.productsRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return (ProductCardViewHolder) store.productsRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads a copy of the list, and returns -1 when the id is absent, which keeps rowOf waiting.
     */
    private static int position(MyStoreFragment store, int productId) {
        List<?> products = new ArrayList<>(store.products);
        for (int i = 0; i < products.size(); i++) {
            if (((Product) products.get(i)).getId() == productId) return i;
        }
        return -1;
    }

    /**
     * Returns null while the position is not laid out. Callers assume a holder is present.
     */
    private static ProductViewHolder holderAt(RecyclerView list, int position) {
        return (ProductViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Loops on the real clock, advancing the main looper in 20 ms steps and sleeping 10 ms between
     * steps. Replies arriving on other threads get real time to come in, and their posted results
     * then run on the main looper. The number of rounds depends on how long each one takes.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
