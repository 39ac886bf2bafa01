/*
 * InsetDrawable that reports -1 as its minimum width and height and no padding, so it imposes no
 * minimum size or padding on a view.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class ZeroMinInsetDrawable extends InsetDrawable {
    @Override
    public final int getMinimumHeight() {
        return -1;
    }

    @Override
    public final int getMinimumWidth() {
        return -1;
    }

    /**
     * Returning false tells the caller there is no padding, and the rect is left untouched.
     */
    @Override
    public final boolean getPadding(Rect rect) {
        return false;
    }

    public ZeroMinInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }
}
