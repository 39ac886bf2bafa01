/*
 * Reads one layout variant from an XML element's attributes: a referenced layout resource, loaded
 * into a ConstraintSet, plus optional width, translation and alpha values. Float values left unset
 * stay NaN so they can be told apart from a real zero. layoutId stays -1 when no reference is
 * given.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

public final class ConstraintState {
    public float alpha;
    public float width;
    public int layoutId = -1;
    public float translationX = Float.NaN;
    public float translationY = Float.NaN;
    public androidx.constraintlayout.widget.ConstraintSet constraintSet;

    public ConstraintState(Context context, XmlResourceParser xmlPullParser) {
        alpha = Float.NaN;
        width = Float.NaN;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), androidx.constraintlayout.widget.R.styleable.Variant);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            // Each index is handled by the branch for its position in the Variant styleable; any
            // other index is only logged.
            if (index == 0) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                this.layoutId = resourceId;
                // An id that is not a valid resource makes getResourceTypeName throw
                // Resources.NotFoundException, ending the constructor.
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // Only a resource of type layout gets a ConstraintSet; any other type still sets
                // layoutId but leaves constraintSet null.
                if ("layout".equals(resourceTypeName)) {
                    androidx.constraintlayout.widget.ConstraintSet constraints = new androidx.constraintlayout.widget.ConstraintSet();
                    constraints.load(context, resourceId);
                    this.constraintSet = constraints;
                }
            } else if (index == 1) {
                this.width = obtainStyledAttributes.getDimension(index, this.width);
            } else if (index == 2) {
                this.translationX = obtainStyledAttributes.getDimension(index, this.translationX);
            } else if (index == 3) {
                this.translationY = obtainStyledAttributes.getDimension(index, this.translationY);
            } else if (index == 4) {
                this.alpha = obtainStyledAttributes.getDimension(index, this.alpha);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // The TypedArray is recycled after the loop, so it must not be read afterwards.
        obtainStyledAttributes.recycle();
    }
}
