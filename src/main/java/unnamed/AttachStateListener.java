/*
 * Routes view attach and detach callbacks to one of several setup or cleanup actions chosen by
 * kind, acting on target, whose class depends on kind. On attach, kind 1 registers an end icon
 * holder's touch-exploration listener, and kind 2 unregisters itself from its target view once and
 * hands that view to ViewAttachHandler. On detach, kind 0 and any kind outside 0 to 4 remove a
 * global layout listener and then this listener. Kind 1 unregisters the touch-exploration
 * listener, and kinds 3 and 4 unregister and clear a scroll behavior's touch-exploration listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
  /**
   * Selects the branch in both callbacks and so fixes which class target must be; each branch
   * casts target without checking, so a mismatch throws ClassCastException.
   */
  public final int kind;
  public final Object target;

  public AttachStateListener(int kind, Object obj) {
    this.kind = kind;
    this.target = obj;
  }

  private final void skipAttached(View view) {}

  private final void skipDetached(View view) {}

  private final void skipAttachedDefault(View view) {}

  private final void skipDetachedBehavior(View view) {}

  private final void skipViewEvent(View view) {}

  @Override
  public final void onViewAttachedToWindow(View view) {
    switch (this.kind) {
      case 0:
        break;
      case 1:
        EndIconHolder endIconHolder = (EndIconHolder) this.target;
        AccessibilityManager accessibilityManager = endIconHolder.accessibilityManager;
        // The listener is added only while the holder reports it is attached, pairing with the
        // kind 1 detach branch that removes it again.
        if (endIconHolder.touchExplorationListener != null
            && accessibilityManager != null
            && endIconHolder.isAttachedToWindow()) {
          accessibilityManager.addTouchExplorationStateChangeListener(
              endIconHolder.touchExplorationListener);
          break;
        }
        break;
      case 2:
        View view2 = (View) this.target;
        // Removing itself first makes this a one-shot handler: later attaches of the view no
        // longer reach ViewAttachHandler.
        view2.removeOnAttachStateChangeListener(this);
        WeakHashMap weakHashMap = ViewStateRegistry.viewStates;
        ViewAttachHandler.onAttached(view2);
        break;
      default:
        break;
    }
  }

  @Override
  public final void onViewDetachedFromWindow(View view) {
    switch (this.kind) {
      case 0:
        {
          LayoutListenerHolder layoutListenerHolder = (LayoutListenerHolder) this.target;
          ViewTreeObserver viewTreeObserver = layoutListenerHolder.viewTreeObserver;
          if (viewTreeObserver != null) {
            // An observer stored earlier can be dead once the view tree changed, and calls on a
            // dead ViewTreeObserver throw IllegalStateException, so it is swapped for the view's
            // current observer before removing.
            if (!viewTreeObserver.isAlive()) {
              layoutListenerHolder.viewTreeObserver = view.getViewTreeObserver();
            }
            layoutListenerHolder.viewTreeObserver.removeGlobalOnLayoutListener(
                layoutListenerHolder.layoutListener);
          }
          // Unregistering here means this cleanup runs at most once for this registration.
          view.removeOnAttachStateChangeListener(this);
          break;
        }
      case 1:
        {
          EndIconHolder endIconHolder = (EndIconHolder) this.target;
          AccessibilityManager.TouchExplorationStateChangeListener
              touchExplorationStateChangeListener = endIconHolder.touchExplorationListener;
          if (touchExplorationStateChangeListener != null) {
            AccessibilityManager accessibilityManager = endIconHolder.accessibilityManager;
            if (accessibilityManager != null) {
              accessibilityManager.removeTouchExplorationStateChangeListener(
                  touchExplorationStateChangeListener);
            }
          }
          break;
        }
      case 2:
        break;
      case 3:
        HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior =
            (HideBottomViewOnScrollBehavior) this.target;
        TouchExplorationListener touchExplorationListener = hideBottomViewOnScrollBehavior.h;
        if (touchExplorationListener != null) {
          AccessibilityManager accessibilityManager = hideBottomViewOnScrollBehavior.g;
          if (accessibilityManager != null) {
            accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener);
            // Clearing h after the removal stops a later detach from removing the same listener
            // again; if g is null, h stays set.
            hideBottomViewOnScrollBehavior.h = null;
            break;
          }
        }
        break;
      case 4:
        HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) this.target;
        TouchExplorationListener touchExplorationListener2 = hideViewOnScrollBehavior.c;
        if (touchExplorationListener2 != null) {
          AccessibilityManager accessibilityManager2 = hideViewOnScrollBehavior.b;
          if (accessibilityManager2 != null) {
            accessibilityManager2.removeTouchExplorationStateChangeListener(
                touchExplorationListener2);
            // Same as kind 3: c is cleared only after it was actually removed from the manager in
            // b.
            hideViewOnScrollBehavior.c = null;
            break;
          }
        }
        break;
      default:
        // Any kind outside 0 to 4 lands here and does the same layout-listener cleanup as kind 0,
        // but on a ViewTreeHolder target.
        ViewTreeHolder viewTreeHolder = (ViewTreeHolder) this.target;
        ViewTreeObserver viewTreeObserver2 = viewTreeHolder.viewTreeObserver;
        if (viewTreeObserver2 != null) {
          if (!viewTreeObserver2.isAlive()) {
            viewTreeHolder.viewTreeObserver = view.getViewTreeObserver();
          }
          viewTreeHolder.viewTreeObserver.removeGlobalOnLayoutListener(
              viewTreeHolder.layoutListener);
        }
        view.removeOnAttachStateChangeListener(this);
        break;
    }
  }
}
