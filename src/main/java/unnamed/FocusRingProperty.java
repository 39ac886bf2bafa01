/*
 * Animatable float property that writes a FocusRingDrawable's o field and invalidates the drawable
 * so each animated value is redrawn; get reads o back.
 */
package unnamed;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class FocusRingProperty extends FloatProperty {
    @Override
    public final void setValue(Object object, float value) {
        ((FocusRingDrawable) object).o = value;
        ((FocusRingDrawable) object).invalidateSelf();
    }

    @Override
    public final Object get(Object drawable) {
        return ((FocusRingDrawable) drawable).o;
    }

    public FocusRingProperty(String name) {
        super(name);
    }
}
