/*
 * Exercises the seller's store tab for user 2 against the shared stub server. It covers showing
 * the storefront and products, uploading a new banner from the gallery or the camera with
 * cropping, setting the position from a GPS fix, editing the details, hiding and deleting
 * products, and the logged-out message. Each test logs in with logInAsSeller and opens the tab
 * with openMyStore, which waits until every product card is bound. setUp snapshots the seller's
 * store, products and pictures, and restoreServer puts them back, because the tests change server
 * data that other test classes also read. Activity results for the picker, camera and cropper are
 * played back through ShadowActivity.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.canhub.cropper.CropImage;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The My store tab of the seller karim (user 2), against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MyStoreTest {
    /**
     * The server is shared with other test classes, so its state is saved in setUp and restored
     * after each test.
     */
    private StubServer server;
    private Context ctx;
    /**
     * The store is kept as JSON text, so later changes to the live store object cannot alter the
     * snapshot.
     */
    private String savedStore;
    /**
     * Products are deep-copied through a toString round trip, because tests change fields such as
     * is_hidden on the live objects.
     */
    private final List<JSONObject> savedProducts = new ArrayList<>();
    /**
     * Only the list is copied; its entries are the same objects the server holds.
     */
    private final List<JSONObject> savedPictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        ctx = RuntimeEnvironment.getApplication();
        resetStatics();
        startDevice();
        // The tests change the seller's store and products; other test classes share the server.
        savedStore = server.store(2).toString();
        for (JSONObject product : server.products) savedProducts.add(new JSONObject(product.toString()));
        savedPictures.addAll(server.pictures);
    }

    @After
    public void restoreServer() throws Exception {
        synchronized (server) {
            JSONObject store = server.store(2), saved = new JSONObject(savedStore);
            // Saved keys are written back into the live store object rather than replacing it, so
            // anything still holding that object sees the restored values.
            for (String key : saved.keySet()) store.put(key, saved.get(key));
            server.products.clear();
            server.products.addAll(savedProducts);
            server.pictures.clear();
            server.pictures.addAll(savedPictures);
        }
        // The camera test writes its photo into the external cache through the FileProvider, so
        // that cache is cleared after each test.
        clearFileProviderCache();
    }

    /** The storefront's name, description, position and banner, with the public and the hidden products. */
    @Test
    public void showsStorefrontAndMyProducts() throws Exception {
        MyStoreFragment store = openMyStore(logInAsSeller());
        assertEquals("Karim Electro", store.storeNameView.getText().toString());
        assertEquals("Phones, laptops and accessories in Algiers.", store.storeDescriptionView.getText().toString());
        assertEquals("36.7538,3.0588", store.positionView.getText().toString());
        assertEquals(View.VISIBLE, store.positionView.getVisibility());
        // The banner counts as shown only when Glide has completed a request for this address and
        // the view holds a bitmap.
        waitFor(() -> (server.baseUrl + "uploads/store_2.png").equals(shownBanner(store.storefrontImage)));
        // Public products come first and hidden ones after them. Only the charger is hidden here,
        // and only its private label is visible.
        assertEquals(List.of("Smartphone X10", "Laptop Pro 14", "USB-C charger"), shownNames(store));
        assertEquals(View.GONE, row(store, "Smartphone X10").privateLabel.getVisibility());
        assertEquals(View.GONE, row(store, "Laptop Pro 14").privateLabel.getVisibility());
        assertEquals(View.VISIBLE, row(store, "USB-C charger").privateLabel.getVisibility());
        assertEquals(View.GONE, store.noProductsView.getVisibility());
    }

    /** A picked image, and a photo cropped in the cropper, are uploaded as the banner and shown. */
    @Test
    public void newBannerIsUploadedAndShown() throws Exception {
        MainActivity activity = logInAsSeller();
        MyStoreFragment store = openMyStore(activity);
        ShadowActivity shadow = shadowOf(activity);

        // From the gallery: the picked image goes up as it is.
        File picked = copyImage("p101_a.png", "picked.png");
        // Item 0 of the banner source dialog is the gallery, item 1 the camera.
        chooseBannerSource(store, 0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker's result is played back with the picked file's Uri as the data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // An upload changes the stored image name, so a name other than the old one means the
        // server has accepted the file.
        waitFor(() -> !"store_2.png".equals(server.store(2).optString("storefront_image_name")));
        String name = server.store(2).getString("storefront_image_name");
        // The bytes received must match the picked file exactly, since a gallery pick is sent
        // without cropping.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.files.get("uploads/" + name));
        waitFor(() -> (server.baseUrl + "uploads/" + name).equals(shownBanner(store.storefrontImage)));
        assertEquals("Storefront image updated!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, store.uploadStatusContainer.getVisibility());

        // From the camera: the photo is cropped first, and the cropped image goes up.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseBannerSource(store, 1);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera intent carries the Uri the photo must be written to. Its last path segment
        // names the file in the external cache.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        // The camera app writes the photo into the file shared through the FileProvider.
        Files.copy(copyImage("p102_a.png", "photo.png").toPath(), new File(ctx.getExternalCacheDir(), photo.getLastPathSegment()).toPath());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Idling after the camera result lets the fragment launch the cropper, which the next
        // started activity must be.
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.getComponent().getClassName());
        File cropped = copyImage("p103_a.png", "cropped.png");
        // The cropper's result points at a different file, so the upload must carry the cropped
        // bytes, not the camera photo.
        Intent cropResult = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(
                photo, Uri.fromFile(cropped), null, new float[0], new Rect(), 0, new Rect(), 1));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropResult);
        // The wait compares against the gallery upload's name, so it ends only after the second
        // upload.
        waitFor(() -> !name.equals(server.store(2).optString("storefront_image_name")));
        String croppedName = server.store(2).getString("storefront_image_name");
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.files.get("uploads/" + croppedName));
        waitFor(() -> (server.baseUrl + "uploads/" + croppedName).equals(shownBanner(store.storefrontImage)));
    }

    /** The device position goes into the store details editor and is saved with the details. */
    @Test
    public void devicePositionIsSaved() throws Exception {
        MainActivity activity = logInAsSeller();
        MyStoreFragment store = openMyStore(activity);
        // gpsFix sets the device position that the location request will report.
        gpsFix(36.7651, 3.0582);
        store.addPositionButton.performClick();
        idle();
        assertEquals(ctx.getString(R.string.msg_getting_location), ShadowToast.getTextOfLatestToast());
        // The view shows the fix in a label with six decimals, so 36.7651 becomes 36.765100. The
        // editor then opens with the bare comma form.
        assertEquals("Lat: 36.765100, Lon: 3.058200", store.positionView.getText().toString());
        EditStoreDetailsFragment edit = waitForScreen(activity, EditStoreDetailsFragment.class);
        waitFor(() -> edit.getView() != null);
        assertEquals("36.765100,3.058200", edit.positionInput.getText().toString());
        // The other fields come from the current store, so saving keeps the name unchanged.
        assertEquals("Karim Electro", edit.nameInput.getText().toString());

        edit.requireView().findViewById(R.id.buttonSaveStoreDetails).performClick();
        MyStoreFragment shown = waitForScreen(activity, MyStoreFragment.class);
        // After saving, the store tab shows the position as stored, in the comma form.
        waitFor(() -> shown.positionView != null && "36.765100,3.058200".contentEquals(shown.positionView.getText()));
        assertEquals("36.765100,3.058200", server.store(2).getString("position"));
        assertEquals("Karim Electro", server.store(2).getString("storefront_name"));
    }

    /** The edited name, description and position (from the location icon) are saved on the server and shown on My store. */
    @Test
    public void editedStoreDetailsAreSavedAndShown() throws Exception {
        MainActivity activity = logInAsSeller();
        MyStoreFragment store = openMyStore(activity);
        store.editStoreDetailsButton.performClick();
        EditStoreDetailsFragment edit = waitForScreen(activity, EditStoreDetailsFragment.class);
        waitFor(() -> edit.getView() != null);
        assertEquals("Karim Electro", edit.nameInput.getText().toString());
        assertEquals("36.7538,3.0588", edit.positionInput.getText().toString());

        edit.positionInput.setText("36.7, 3.1 north");
        edit.requireView().findViewById(R.id.buttonSaveStoreDetails).performClick();
        // A position with words after the numbers is rejected with an error on the field, so this
        // click does not save.
        assertEquals(ctx.getString(R.string.error_invalid_position_format), edit.positionInput.getError().toString());

        edit.nameInput.setText("Karim Electronics");
        edit.descriptionInput.setText("Phones and laptops, Algiers centre.");
        // The position field's location icon fills in the device's fix.
        gpsFix(36.76, 3.06);
        // The field's end icon is the Material text field's built-in end icon, here used to fetch
        // the fix.
        edit.positionLayout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // The fix is written with six decimals: 36.76 becomes 36.760000 and 3.06 becomes 3.060000.
        waitFor(() -> "36.760000,3.060000".equals(edit.positionInput.getText().toString()));
        edit.requireView().findViewById(R.id.buttonSaveStoreDetails).performClick();
        MyStoreFragment shown = waitForScreen(activity, MyStoreFragment.class);
        waitFor(() -> shown.storeNameView != null && "Karim Electronics".equals(shown.storeNameView.getText().toString()));
        assertEquals("Phones and laptops, Algiers centre.", shown.storeDescriptionView.getText().toString());
        assertEquals("36.760000,3.060000", shown.positionView.getText().toString());
        JSONObject saved = server.store(2);
        assertEquals("Karim Electronics", saved.getString("storefront_name"));
        assertEquals("Phones and laptops, Algiers centre.", saved.getString("store_description"));
        assertEquals("36.760000,3.060000", saved.getString("position"));
    }

    /** Hiding a public product moves it among the hidden ones; the server keeps it hidden. */
    @Test
    public void hiddenProductMovesAndStaysHidden() throws Exception {
        MyStoreFragment store = openMyStore(logInAsSeller());
        row(store, "Smartphone X10").visibilityIcon.performClick();
        // Hiding moves the phone behind the public laptop. The order is public first, then hidden,
        // so it lands ahead of the hidden charger.
        waitFor(() -> shownNames(store).equals(List.of("Laptop Pro 14", "Smartphone X10", "USB-C charger")));
        assertEquals("Visibility updated!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(store, "Smartphone X10").privateLabel.getVisibility());
        // The server flag is 1 for hidden.
        assertEquals(1, server.product(101).getInt("is_hidden"));

        // A new visit to the tab reads the same from the server.
        MyStoreFragment again = openMyStore(logInAsSeller());
        assertEquals(List.of("Laptop Pro 14", "Smartphone X10", "USB-C charger"), shownNames(again));
        assertEquals(View.VISIBLE, row(again, "Smartphone X10").privateLabel.getVisibility());
    }

    /** A product deleted after the confirmation is gone from the list, the server and the next visit. */
    @Test
    public void deletedProductIsGoneAfterReload() throws Exception {
        MyStoreFragment store = openMyStore(logInAsSeller());
        row(store, "USB-C charger").deleteIcon.performClick();
        idle();
        // Idling first lets the delete icon's confirmation dialog appear, so it is the latest
        // dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete \"USB-C charger\"? This cannot be undone.",
                ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownNames(store).equals(List.of("Smartphone X10", "Laptop Pro 14")));
        // The charger is product 105 on the server, and it must be gone there too.
        assertNull(server.product(105));

        MyStoreFragment again = openMyStore(logInAsSeller());
        assertEquals(List.of("Smartphone X10", "Laptop Pro 14"), shownNames(again));
    }

    /** Without a login the tab tells the user to log in. */
    @Test
    public void loggedOutUserIsToldToLogIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_my_store).performClick();
        // The tab still opens for a logged-out user; the login message shows both as a toast and
        // in the description field.
        MyStoreFragment store = waitForScreen(activity, MyStoreFragment.class);
        idle();
        assertEquals("Log in to open your store.", ShadowToast.getTextOfLatestToast());
        assertEquals("Log in to open your store.", store.storeDescriptionView.getText().toString());
    }

    // ==================== helpers ====================

    private MainActivity logInAsSeller() {
        // The login is committed before the activity is built, so startup already sees the seller
        // as logged in.
        savedLogin(ctx, 2, "karim").commit();
        // This static field outlives activities, so it is reset here to keep a value left by an
        // earlier test out of this launch.
        MainActivity.openChatProductId = -1;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the My store tab and waits until the storefront and the products have arrived. */
    private MyStoreFragment openMyStore(MainActivity activity) throws Exception {
        activity.findViewById(R.id.menu_my_store).performClick();
        MyStoreFragment store = waitForScreen(activity, MyStoreFragment.class);
        // Four conditions must hold: the name text has arrived, products are loaded and not empty,
        // and every product has a bound card. Only then can shownNames and row see all of them.
        waitFor(() -> store.storeNameView != null && store.storeNameView.getText().length() > 0
                && !store.products.isEmpty() && shownNames(store).size() == store.products.size());
        return store;
    }

    private void chooseBannerSource(MyStoreFragment store, int item) {
        store.editStorefrontButton.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list item is clicked with its position also used as the id; no view is needed for
        // the dialog's handler.
        dialog.getListView().performItemClick(null, item, item);
        idle();
    }

    /** The names on the product cards, top to bottom. */
    private static List<String> shownNames(MyStoreFragment store) {
        List<String> names = new ArrayList<>();
        RecyclerView list = store.productsRecyclerView;
        // The loop returns an empty list while the RecyclerView does not exist yet. Positions
        // without a bound holder are skipped, so the list can be shorter than the adapter.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            ProductCardViewHolder holder = (ProductCardViewHolder) list.findViewHolderForAdapterPosition(i);
            if (holder != null) names.add(holder.nameView.getText().toString());
        }
        return names;
    }

    private static ProductCardViewHolder row(MyStoreFragment store, String name) {
        RecyclerView list = store.productsRecyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ProductCardViewHolder holder = (ProductCardViewHolder) list.findViewHolderForAdapterPosition(i);
            // The first bound card with this exact name is returned.
            if (holder != null && name.contentEquals(holder.nameView.getText())) return holder;
        }
        // Fails the test when no bound card shows the name.
        throw new AssertionError("no card for " + name);
    }

    /** The address of the image the view shows, once Glide has finished loading it there. */
    private static String shownBanner(ImageView view) {
        // A fresh DrawableImageViewTarget on the same view reads the Glide request already
        // attached to that view.
        Request request = new DrawableImageViewTarget(view).getRequest();
        // Null until the request has completed and the view holds a bitmap, so callers wait until
        // then.
        if (request == null || !request.isComplete() || !(view.getDrawable() instanceof BitmapDrawable)) return null;
        try {
            // The request's private model field holds the address it was loading, read here by
            // reflection.
            Field model = request.getClass().getDeclaredField("model"); // Glide 4.10's SingleRequest
            model.setAccessible(true);
            return String.valueOf(model.get(request));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of one of the stub server's images, as a file of this device. */
    private File copyImage(String source, String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        // REPLACE_EXISTING lets a file left by an earlier test, or reused within one, be
        // overwritten.
        Files.copy(StubServer.stubsDir().resolve("images").resolve(source), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
