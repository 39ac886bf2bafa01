package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A utility class for accessing and manipulating various properties of a View.
 */
public final class ViewPropertyAccessor extends FloatAttribute {
    public final int propertyIndex;

    /**
     * The index picks the property: 0 alpha, 1 scaleX, 2 scaleY, 3 rotation, 4 rotationX. Any
     * other value, including negatives, maps to rotationY.
     */
    public ViewPropertyAccessor(int propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    @Override
    public final float getValue(Drawable view) {
        // getValue and setValue must keep the same index mapping, so a value read can be written
        // back to the same property.
        switch (this.propertyIndex) {
            case 0:
                return ((View) (Object) view).getAlpha();
            case 1:
                return ((View) (Object) view).getScaleX();
            case 2:
                return ((View) (Object) view).getScaleY();
            case 3:
                return ((View) (Object) view).getRotation();
            case 4:
                return ((View) (Object) view).getRotationX();
            default:
                return ((View) (Object) view).getRotationY();
        }
    }

    @Override
    public final void setValue(Drawable view, float value) {
        switch (this.propertyIndex) {
            case 0:
                ((View) (Object) view).setAlpha(value);
                break;
            case 1:
                ((View) (Object) view).setScaleX(value);
                break;
            case 2:
                ((View) (Object) view).setScaleY(value);
                break;
            case 3:
                ((View) (Object) view).setRotation(value);
                break;
            case 4:
                ((View) (Object) view).setRotationX(value);
                break;
            default:
                ((View) (Object) view).setRotationY(value);
                break;
        }
    }
}
