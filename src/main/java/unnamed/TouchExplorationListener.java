/*
 * Reacts to changes in the accessibility touch-exploration state for one scroll behavior and its
 * view. Kind 0 treats the behavior as a HideBottomViewOnScrollBehavior, and any other kind treats
 * it as a HideViewOnScrollBehavior.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int kind;
    public final View view;

    public TouchExplorationListener(ScrollBehavior scrollBehavior, View view, int i) {
        this.kind = i;
        this.behavior = scrollBehavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        int i = this.kind;
        View view = this.view;
        ScrollBehavior scrollBehavior = this.behavior;
        // In both branches nothing happens when exploration is turned off or the behavior's j is
        // not 1; otherwise the branch calls s or t on the view.
        switch (i) {
            case 0:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) scrollBehavior;
                if (enabled && hideBottomViewOnScrollBehavior.j == 1) {
                    hideBottomViewOnScrollBehavior.s(view);
                    return;
                }
                return;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) scrollBehavior;
                if (enabled && hideViewOnScrollBehavior.j == 1) {
                    hideViewOnScrollBehavior.t(view);
                    return;
                }
                return;
        }
    }

    /**
     * Set in the constructor; its runtime type must match kind, since each branch casts it.
     */
    public final ScrollBehavior behavior;
}
