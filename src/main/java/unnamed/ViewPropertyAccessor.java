/*
 * Reads and writes one float property of a View, chosen by an index fixed at construction: 0
 * alpha, 1 scale X, 2 scale Y, 3 rotation, 4 rotation X, and any other value rotation Y.
 */
package unnamed;

import android.view.View;

/**
 * A utility class for accessing and manipulating various properties of a View.
 */
public final class ViewPropertyAccessor extends FloatAttribute {
    public final int propertyIndex;

    public ViewPropertyAccessor(int propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    @Override
    public final float getValue(View view) {
        // Any index outside 0 to 4, including negative ones, falls to the default case and maps to
        // rotation Y. getValue and setValue must keep their cases in the same order.
        switch (this.propertyIndex) {
            case 0:
                return view.getAlpha();
            case 1:
                return view.getScaleX();
            case 2:
                return view.getScaleY();
            case 3:
                return view.getRotation();
            case 4:
                return view.getRotationX();
            default:
                return view.getRotationY();
        }
    }

    @Override
    public final void setValue(View view, float value) {
        switch (this.propertyIndex) {
            case 0:
                view.setAlpha(value);
                break;
            case 1:
                view.setScaleX(value);
                break;
            case 2:
                view.setScaleY(value);
                break;
            case 3:
                view.setRotation(value);
                break;
            case 4:
                view.setRotationX(value);
                break;
            default:
                view.setRotationY(value);
                break;
        }
    }
}
