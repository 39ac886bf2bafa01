/*
 * Glide transformation that scales bitmaps to fit inside the target size via
 * TransformationUtils.fitCenter. All instances are equal, share one hash code and write the same
 * disk cache key, so Glide treats any two as the same transformation.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public final class FitCenterTransformation extends BitmapTransformation {
    /**
     * These fixed identity bytes are fed into the disk cache key digest.
     */
    public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapStore, Bitmap bitmap, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(bitmapStore, bitmap, outWidth, outHeight);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof FitCenterTransformation;
    }

    @Override
    public final int hashCode() {
        return 1572326941;
    }
}
