/*
 * Applies a bitmap transformation to drawable resources. The drawable is converted to a bitmap
 * resource through the context's shared bitmap pool, the wrapped transformation runs on it, and a
 * changed result is wrapped again with the context's resources. Equality, hashing and the
 * disk-cache key come from the wrapped transformation alone, so the fail flag does not affect
 * them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

/**
 * A transformation that converts a Drawable resource to a Bitmap resource and applies the wrapped
 * transformation to it.
 */
public final class DrawableTransformation implements Transformation {
    public final Transformation wrapped;
    public final boolean failOnUnconvertible;

    public DrawableTransformation(Transformation original, boolean isRequired) {
        this.wrapped = original;
        this.failOnUnconvertible = isRequired;
    }

    @Override
    public final ProviderHandle transform(Context context, ProviderHandle path, int opacity, int type) {
        BitmapPool bitmapPool = com.bumptech.glide.a.a(context).e;
        Drawable config = (Drawable) path.get();
        BitmapResource options = DrawableConverter.convert(bitmapPool, config, opacity, type);

        // Conversion failed. The untouched input is returned when failure is allowed; otherwise
        // the failure is reported and null is returned.
        if (options == null) {
            if (!this.failOnUnconvertible) {
                return path;
            } else {
                ErrorCallback.reportFailure(config, " to a Bitmap", "Unable to convert ");
                return null;
            }
        } else {
            ProviderHandle resource = this.wrapped.transform(context, options, opacity, type);
            // If the wrapped transformation returns the same converted resource, nothing changed.
            // That intermediate is released and the original drawable handle is returned instead.
            if (!resource.equals(options)) {
                Resources resources = context.getResources();
                return new BitmapResource(resources, resource);
            } else {
                resource.release();
                return path;
            }
        }
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof DrawableTransformation) {
            DrawableTransformation otherTransformation = (DrawableTransformation) other;
            return (this.wrapped.equals(otherTransformation.wrapped));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return wrapped.hashCode();
    }
}
