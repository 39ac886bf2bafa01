/*
 * Scrolls a ViewPager2's inner recycler view so the child nearest the container center ends up
 * exactly centered. findSnapView picks that child along the axis the layout manager scrolls.
 * calculateDistanceToFinalSnap measures the child's offset from center on each axis. snapToTarget
 * passes that offset to the recycler view's h0 call. Axis helpers are created lazily and cached
 * per layout manager, and every step shares them.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Snaps the child whose center is closest to the center of the ViewPager2.
 */
public final class CenterSnapHelper extends SnapHelperBase {
    public final ViewPager2 viewPager;

    public PagerRecyclerView recyclerView;
    public OrientedAxisHelper verticalHelper;
    public OrientedAxisHelper horizontalHelper;

    public final SnapScrollListener scrollListener = new SnapScrollListener(this);

    public CenterSnapHelper(ViewPager2 viewPager2) {
        this.viewPager = viewPager2;
    }

    /**
     * Each axis gets a distance only if the layout manager scrolls that way, otherwise 0; the
     * array is {x, y}.
     */
    public final int[] calculateDistanceToFinalSnap(
            ChildLayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        out[0] = layoutManager.canScrollHorizontally()
                ? distanceToCenter(targetView, getHorizontalHelper(layoutManager))
                : 0;
        out[1] = layoutManager.canScrollVertically()
                ? distanceToCenter(targetView, getVerticalHelper(layoutManager))
                : 0;
        return out;
    }

    /**
     * The cached helper is reused unless it was built for a different layout manager, so switching
     * layout managers rebuilds it; horizontal helpers are built with 0 and vertical ones with 1.
     */
    public final AxisHelper getHorizontalHelper(ChildLayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = new OrientedAxisHelper(layoutManager, 0);
        } else if (horizontalHelper.layoutManager != layoutManager) {
            horizontalHelper = new OrientedAxisHelper(layoutManager, 0);
        }
        return horizontalHelper;
    }

    public final AxisHelper getVerticalHelper(ChildLayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = new OrientedAxisHelper(layoutManager, 1);
        } else if (verticalHelper.layoutManager != layoutManager) {
            verticalHelper = new OrientedAxisHelper(layoutManager, 1);
        }
        return verticalHelper;
    }

    /**
     * Vertical scrolling takes precedence: if the layout manager scrolls both ways, only the
     * vertical axis decides the snap view. Returns null when it scrolls neither way.
     */
    public final View findSnapView(ChildLayoutManager layoutManager) {
        Object adapter = viewPager.r.f;
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            return null;
        }
    }

    /**
     * Does nothing until recyclerView is set, when there is no layout manager or child, or when
     * the chosen view is already exactly centered with both distances zero.
     */
    public final void snapToTarget() {
        if (recyclerView == null) {
            return;
        }

        ChildLayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        View snapView = findSnapView(layoutManager);
        if (snapView == null) return;

        int[] distance = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distance[0] != 0 || distance[1] != 0) {
            recyclerView.h0(distance[0], distance[1], false);
        }
    }

    /**
     * Signed offset of the child's center from the container center. For example, start 100, size
     * 200, start padding 0 and total space 300 give 100 + 100 - 150 = 50. Integer division rounds
     * odd sizes down.
     */
    public static int distanceToCenter(View targetView, AxisHelper helper) {
        final int childStart = helper.getStart(targetView);
        final int containerCenter = helper.getStartPadding() + helper.getTotalSpace() / 2;
        return childStart + (helper.getSize(targetView) / 2) - containerCenter;
    }

    /**
     * Linear scan over the attached children by absolute center distance. On a tie the earlier
     * child wins, because only a strictly smaller distance replaces the current best.
     */
    public static View findCenterView(ChildLayoutManager layoutManager, AxisHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        int closestDistanceToCenter = Integer.MAX_VALUE;
        View closestView = null;
        final int containerCenter =
                helper.getStartPadding() + helper.getTotalSpace() / 2;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter =
                    helper.getStart(child) + helper.getSize(child) / 2;
            final int distanceToCenter = Math.abs(childCenter - containerCenter);
            if (distanceToCenter < closestDistanceToCenter) {
                closestDistanceToCenter = distanceToCenter;
                closestView = child;
            }
        }
        return closestView;
    }
}
