/*
 * Sorts accessibility nodes by their on-screen bounds. Top edges are compared first, then left,
 * bottom and right, with the horizontal tests reversed in right-to-left layouts. The two Rect
 * fields are reused on every call, so one instance should not be shared by threads sorting at the
 * same time.
 */
package unnamed;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Comparator;

public final class FocusOrderComparator implements Comparator {

    public final Rect firstBounds = new Rect();
    public final Rect secondBounds = new Rect();
    public final boolean isLayoutRtl;
    public final SharedAdapter adapter;

    public FocusOrderComparator(boolean isLayoutRtl, SharedAdapter adapter) {
        this.isLayoutRtl = isLayoutRtl;
        this.adapter = adapter;
    }

    // Orders by top, then left (mirrored for RTL), then bottom, then right (mirrored for RTL).
    @Override
    public final int compare(Object obj, Object obj2) {
        // This is only a null check on adapter.
        this.adapter.getClass();
        AccessibilityNodeInfo firstInfo = ((NodeInfoWrapper) obj).info;
        Rect rect = this.firstBounds;
        firstInfo.getBoundsInScreen(rect);
        AccessibilityNodeInfo secondInfo = ((NodeInfoWrapper) obj2).info;
        Rect rect2 = this.secondBounds;
        secondInfo.getBoundsInScreen(rect2);
        int top = rect.top;
        int top2 = rect2.top;
        if (top < top2) {
            return -1;
        }
        if (top > top2) {
            return 1;
        }
        boolean rtl = this.isLayoutRtl;
        int left = rect.left;
        int left2 = rect2.left;
        // In RTL, equal tops with lefts of 10 and 40 give 1, so the node further right sorts
        // first.
        if (left < left2) {
            return rtl ? 1 : -1;
        }
        if (left > left2) {
            return rtl ? -1 : 1;
        }
        int bottom = rect.bottom;
        int bottom2 = rect2.bottom;
        if (bottom < bottom2) {
            return -1;
        }
        if (bottom > bottom2) {
            return 1;
        }
        int right = rect.right;
        int right2 = rect2.right;
        if (right < right2) {
            return rtl ? 1 : -1;
        }
        // Identical bounds compare as equal, so a stable sort keeps their original order.
        if (right == right2) {
            return 0;
        }
        return rtl ? -1 : 1;
    }
}
