/*
 * Writes the cropped banner to one fixed cache file, then hands that file to the fragment's
 * storeApiClient as a multipart upload. The request uses the fragment's storesUrl and
 * MainActivity.userId. When writing or reading the file fails before an upload starts, a
 * ShowProgressTask is posted to the UI thread. Once the upload has been sent, its two listeners
 * first call hideUploadStatus and then pass the outcome to a StoreCallback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.pelvalix.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs off the UI thread. kind 0, the only kind, is the cropped storefront banner: the bitmap is
 * written as a JPEG (quality 90) to the cache and uploaded to stores/update_storefront.php in the
 * field "storefront_image" with the user_id. The reply reloads the storefront (StoreCallback's
 * default kind); a failure shows the network error (StoreCallback kind 7). Either way the upload
 * status bar is hidden.
 */
public final class ImageProcessingTask implements Runnable {
    public final MyStoreFragment fragment;
    public final Bitmap bitmap;
    public final int kind;

    public ImageProcessingTask(MyStoreFragment fragment, Bitmap bitmap, int kind) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        MyStoreFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivityOrNull();
        // The task runs off the UI thread and the fragment may have detached by then, so nothing
        // is written without an activity and a client.
        if (activity == null || fragment.storeApiClient == null) {
            return;
        }
        // The fixed name makes each upload overwrite the previous banner file instead of adding to
        // the cache.
        File file = new File(activity.getCacheDir(), "storefront_cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("MyStoreFragment", "Could not write the cropped banner", e);
            // Views cannot be touched from this thread, so the UI change is posted through
            // runOnUiThread.
            activity.runOnUiThread(new ShowProgressTask(fragment, null, false));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MainActivity.userId));
        // A success goes to StoreCallback kind 1 and a failure to kind 7, and the upload status is
        // hidden before either runs.
        StoreCallback reload = new StoreCallback(fragment, 1);
        StoreCallback failure = new StoreCallback(fragment, 7);
        try {
            fragment.storeApiClient.uploadImage(fragment.storesUrl + "update_storefront.php", params, "storefront_image", Uri.fromFile(file), "storefront_cropped.jpg", response -> {
                fragment.hideUploadStatus();
                reload.onResponse(response);
            }, error -> {
                fragment.hideUploadStatus();
                failure.onErrorResponse(error);
            });
        } catch (IOException e) {
            // uploadImage can throw IOException while it reads the file back, and that case is
            // handled the same way as a failed write.
            Log.e("MyStoreFragment", "Could not read the cropped banner", e);
            activity.runOnUiThread(new ShowProgressTask(fragment, null, false));
        }
    }
}
