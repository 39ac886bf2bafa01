/*
 * Accessibility delegate for a RecyclerView. It hands event setup, node info and unhandled actions
 * to the view's layout manager, but only while N() returns false and a layout manager is set.
 * Event setup and action handling call the superclass first. Node info goes to originalDelegate
 * with the wrapped platform info object, then to the layout manager's V.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerAccessibilityDelegate extends AccessibilityDelegate {
    public final RecyclerItemDelegate delegate;
    public final RecyclerView recyclerView;

    public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerItemDelegate itemDelegate = getItemDelegate();
        if (itemDelegate != null) {
            this.delegate = itemDelegate;
        } else {
            // The item delegate is built with a reference back to this instance.
            this.delegate = new RecyclerItemDelegate(this);
        }
    }

    @Override // unnamed.AccessibilityDelegate
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // Events from views other than RecyclerView only get the superclass handling.
        if (!(view instanceof RecyclerView) || this.recyclerView.N()) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view;
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().U(accessibilityEvent);
        }
    }

    @Override // unnamed.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View view, NodeInfo nodeInfo) {
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.N() || recyclerView.getLayoutManager() == null) {
            return;
        }
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView ownerView = layoutManager.b;
        // V receives the owner view's g and l0 fields along with the wrapper.
        layoutManager.V(ownerView.g, ownerView.l0, nodeInfo);
    }

    @Override // unnamed.AccessibilityDelegate
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // The layout manager's i0 only sees actions the superclass didn't handle.
        if (super.performAccessibilityAction(view, i, bundle)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.N() && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().i0(i, bundle);
        }
        return false;
    }

    public RecyclerItemDelegate getItemDelegate() {
        return this.delegate;
    }
}
