package unnamed;

import android.net.Uri;

import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped holder of the file a camera capture is written to. The camera app runs in front
 * of this one, so the target Uri is kept here rather than in the fragment, which may be recreated
 * before the capture result arrives.
 */
public final class CameraViewModel extends ViewModel {
    /** Capture target of the storefront banner (MyStoreFragment). */
    public Uri photoUri;
    /** Capture target of a product photo (AddProductFragment); cleared once the photo is added. */
    public Uri capturedImageUri;
    /** Capture target of a new photo of an existing product (EditProductFragment). */
    public Uri cameraImageUri;
}
