/*
 * Wraps an Animatable2Compat callback in the platform Animatable2 callback type so compat
 * listeners can be registered on platform animated drawables. Each start and end event is
 * forwarded with the same drawable.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
    public final androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback callback;

    public AnimationCallbackAdapter(androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback listener) {
        // The listener is stored as given, and a null one throws NullPointerException on the first
        // forwarded event.
        this.callback = listener;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        this.callback.onAnimationEnd(drawable);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        this.callback.onAnimationStart(drawable);
    }
}
